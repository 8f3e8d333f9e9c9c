#!/usr/bin/env python3
"""Writes compile-excludes.txt: the sources under src/main/java and stubs/ that do not compile yet.

Starts from every source file, compiles (kotlinc, then javac, with the generated R), drops the files that have
errors and compiles again, until what is left compiles. Needs a run of tools/full-compile.sh
(or of Maven) before it, for target/cp.txt, the unpacked AARs and R. Usage: tools/update-excludes.py
"""
import glob, os, re, shutil, subprocess, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
OUT = os.environ.get('FC_OUT', 'target/fixpoint')
cp = open('target/cp.txt').read().strip() + ':' + ':'.join(
    glob.glob('target/aar/*/classes.jar') + glob.glob('target/aar/*/libs/*.jar'))
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains/')
K = '2.1.0'
kc = ':'.join(m2 + j + '.jar' for j in [
    f'kotlin/kotlin-compiler-embeddable/{K}/kotlin-compiler-embeddable-{K}', f'kotlin/kotlin-stdlib/{K}/kotlin-stdlib-{K}',
    f'kotlin/kotlin-script-runtime/{K}/kotlin-script-runtime-{K}', 'kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10',
    f'kotlin/kotlin-daemon-embeddable/{K}/kotlin-daemon-embeddable-{K}', 'intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330',
    'kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4', 'annotations/13.0/annotations-13.0'])


def sources(root):
    return sorted(os.path.join(r, f) for r, _, fs in os.walk(root) for f in fs if f.endswith(('.java', '.kt')))


extra = sources(os.environ.get('FC_R', 'target/generated-sources/r'))
every = sources('src/main/java') + (sources('stubs') if os.path.isdir('stubs') else [])
# *LibraryParts files hold library internals moved out of the build (README): never compiled
parts = [p for p in every if os.path.basename(p).split('.')[0].endswith('LibraryParts')]
every = [p for p in every if p not in parts]


def errors(files):
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT + '/k'); os.makedirs(OUT + '/j')
    paths = files + extra
    bad = set()
    if any(p.endswith('.kt') for p in paths):
        r = subprocess.run(['java', '-Xmx2g', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-nowarn', '-no-stdlib', '-Xnullability-annotations=@android.annotation:warn',
                            '-no-reflect', '-jvm-target', '17', '-cp', cp, '-d', OUT + '/k'] + paths, capture_output=True, text=True)
        bad = set(re.findall(r'^(\S+\.kt):\d+:\d+: error:', r.stdout + r.stderr, re.M))
        if bad:
            return bad
    with open(OUT + '/files', 'w') as f:
        f.write('\n'.join(p for p in paths if p.endswith('.java')))
    r = subprocess.run(['javac', '-J-Xmx2g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '-cp', cp + ':' + OUT + '/k',
                        '-d', OUT + '/j', '@' + OUT + '/files'], capture_output=True, text=True)
    return set(re.findall(r'^(\S+\.java):\d+: error:', r.stdout + r.stderr, re.M))


cur = list(every)
while True:
    bad = errors(cur)
    outside = sorted(b for b in bad if b not in every)
    print(f'{len(cur)} files, {len(bad)} with errors', file=sys.stderr)
    if outside:
        sys.exit('errors in R: ' + ' '.join(outside))
    if not bad:
        break
    cur = [f for f in cur if f not in bad]
left = sorted((set(every) - set(cur)) | set(parts))
with open('compile-excludes.txt', 'w') as f:
    f.write(''.join(p + '\n' for p in left))
print(f'{len(cur)} sources compile, {len(left)} in compile-excludes.txt', file=sys.stderr)
