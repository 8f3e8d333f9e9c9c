#!/usr/bin/env bash
# Compiles every first-commit source under src/main/java, ignoring compile-excludes.txt, together with
# stubs/ and the generated R, and prints the errors left per file (Kotlin first, then javac).
# Usage: tools/full-compile.sh [-v]   (-v also prints every error message)
# FC_OUT=dir puts the output elsewhere (default target/full); FC_NOMVN=1 reuses the class path, the unpacked
# AARs and the R of an earlier run instead of running Maven, so that several runs can go on side by side.
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${FC_OUT:-target/full}; R=${FC_R:-target/generated-sources/r}; K=2.1.0
rm -rf "$OUT/kotlin" "$OUT/java"; mkdir -p "$OUT/kotlin" "$OUT/java"
if [ -z "${FC_NOMVN:-}" ]; then
  mvn -q -DskipTests generate-sources dependency:build-classpath -Dmdep.outputFile="$PWD/target/cp.txt" >/dev/null || exit 1
  mvn -q dependency:get -Dartifact=org.jetbrains.kotlin:kotlin-compiler-embeddable:$K >/dev/null || exit 1
fi
CP=$(cat target/cp.txt):$(ls target/aar/*/classes.jar target/aar/*/libs/*.jar 2>/dev/null | tr '\n' ':')
M2=${M2_REPO:-$HOME/.m2/repository}
KC=$M2/org/jetbrains/kotlin/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar
for j in kotlin/kotlin-stdlib/$K/kotlin-stdlib-$K kotlin/kotlin-script-runtime/$K/kotlin-script-runtime-$K \
         kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10 kotlin/kotlin-daemon-embeddable/$K/kotlin-daemon-embeddable-$K \
         intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330 \
         kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4 annotations/13.0/annotations-13.0; do
  KC=$KC:$M2/org/jetbrains/$j.jar
done
ROOTS=(src/main/java "$R"); [ -d stubs ] && ROOTS+=(stubs)

# *LibraryParts files hold library internals moved out of the build (README): never compiled
find "${ROOTS[@]}" -name '*.java' ! -name '*LibraryParts.java' > "$OUT/java-files.txt"
find "${ROOTS[@]}" -name '*.kt' ! -name '*LibraryParts.kt' | sort > "$OUT/kt-files.txt"
# kotlinc writes no class while any Kotlin error remains: after the first run (whose errors are reported), it runs
# again without the .kt files that failed, so that javac sees the Kotlin classes that do compile.
kt_err() { grep -oE '^[^ ].*\.kt:[0-9]+:[0-9]+: error:' "$1" | sed -E 's/:[0-9]+:[0-9]+: error://' | sort -u; }
cp "$OUT/kt-files.txt" "$OUT/kt-left.txt"; log="$OUT/kotlin.log"
for round in 1 2 3 4 5 6; do
  rm -rf "$OUT/kotlin"; mkdir -p "$OUT/kotlin"
  java -Xmx2g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP" -d "$OUT/kotlin" @"$OUT/kt-left.txt" @"$OUT/java-files.txt" > "$log" 2>&1
  kt_err "$log" > "$OUT/kt-bad.txt"
  [ -s "$OUT/kt-bad.txt" ] || break
  grep -vxFf "$OUT/kt-bad.txt" "$OUT/kt-left.txt" > "$OUT/kt-next.txt"; mv "$OUT/kt-next.txt" "$OUT/kt-left.txt"
  log="$OUT/kotlin-round$round.log"
done
javac -J-Xmx2g -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -Xlint:none -cp "$CP:$OUT/kotlin" -d "$OUT/java" \
  @"$OUT/java-files.txt" > "$OUT/javac.log" 2>&1

[ "${1:-}" = -v ] && cat "$OUT/kotlin.log" "$OUT/javac.log"
k=$(grep -cE '^[^ ].*\.kt:[0-9]+:[0-9]+: error:' "$OUT/kotlin.log"); j=$(grep -cE '^[^ ].*\.java:[0-9]+: error:' "$OUT/javac.log")
echo "== errors per file (kotlinc, then javac) =="
{ grep -oE '^[^ ].*\.kt:[0-9]+:[0-9]+: error:' "$OUT/kotlin.log" | sed -E 's/:[0-9]+:[0-9]+: error://'
  grep -oE '^[^ ].*\.java:[0-9]+: error:' "$OUT/javac.log" | sed -E 's/:[0-9]+: error://'; } \
  | sed "s|^$PWD/||" | sort | uniq -c | sort -rn > "$OUT/per-file.txt"
cat "$OUT/per-file.txt"
echo "== kotlinc errors: $k   javac errors: $j   files with errors: $(wc -l < "$OUT/per-file.txt") =="
