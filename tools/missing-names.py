#!/usr/bin/env python3
"""Lists the class names the full compile misses, with the files that use each (from tools/full-compile.sh's logs).

Usage: tools/missing-names.py [min_files] [name ...]   (FC_OUT as for full-compile.sh)
"""
import collections, os, re, sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
out = os.environ.get('FC_OUT', 'target/full')
log = open(out + '/javac.log').read()
klog = open(out + '/kotlin.log').read()
used = collections.defaultdict(set)
fqs = collections.defaultdict(set)
for e in re.split(r'\n(?=\S[^\n]*\.java:\d+: error:)', log):
    m = re.match(r'(\S+\.java):\d+: error: (.*)', e)
    if not m:
        continue
    f, msg = m.groups()
    imp = re.search(r'\n\s*import (?:static )?([\w.]+);', e)
    if msg.startswith('package ') and imp:
        name = imp.group(1).split('.')[-1]
        used[name].add(f); fqs[name].add(imp.group(1))
    s = re.search(r'symbol:\s+class (\w+)', e)
    if s:
        used[s.group(1)].add(f)
for m in re.finditer(r'^(\S+\.kt):\d+:\d+: error: unresolved reference \'(\w+)\'', klog, re.M):
    if m.group(2)[:1].isupper():
        used[m.group(2)].add(m.group(1))
least = int(sys.argv[1]) if len(sys.argv) > 1 else 1
names = set(sys.argv[2:])
for n, fs in sorted(used.items(), key=lambda x: (-len(x[1]), x[0])):
    if len(fs) < least or (names and n not in names):
        continue
    print(f'{len(fs):4d} {n}  [{" ".join(sorted(fqs[n]))}]')
    if names:
        for f in sorted(fs):
            print('       ', f)
