#!/usr/bin/env bash
# Compile app + AAR resources with Debian's aapt (aapt1) and write Robolectric's test_config.properties.
# Usage: aapt.sh <basedir> <target dir> <test-classes dir>
set -euo pipefail
BASE=$1; T=$2; TESTOUT=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=de.melrario.powerftp
LIBRES=$T/aapt/libres; GEN=$T/generated-sources/r
rm -rf "$LIBRES" "$GEN" "$T/aar"; mkdir -p "$LIBRES" "$GEN"

# unzip each AAR copied by dependency:copy-dependencies into target/aar/<groupId>.<artifactId>/
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$T/aar/$n"
  (cd "$T/aar/$n" && "${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}/bin/jar" xf "$f")
done

# material/appcompat first so their overrides win (aapt1: first -S wins)
order=$( (for p in com.google.android.material.material androidx.appcompat.appcompat androidx.appcompat.appcompat-resources; do [ -d "$T/aar/$p" ] && echo "$p"; done
          ls "$T/aar" | grep -vxE 'com.google.android.material.material|androidx.appcompat.appcompat|androidx.appcompat.appcompat-resources') )
sargs=(); pkgs=()
for a in $order; do
  d=$T/aar/$a
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ]; then pkgs+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$LIBRES/$a"
    # API 31 values (splash screen attributes) are unknown to the API 29 framework-res aapt1 compiles against
    rm -rf "$LIBRES/$a/values-v31"
    # aapt1 fix-ups: no format= on <attr name="android:...">; "@id/" in layouts must be "@+id/"
    # and no <id name="x"/> shorthand (lifecycle/savedstate): use <item type="id" name="x"/>
    find "$LIBRES/$a" -path '*/values*' -name '*.xml' -exec sed -E -i \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=\1\/>/g' {} +
    find "$LIBRES/$a" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    sargs+=(-S "$LIBRES/$a")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${sargs[@]}" \
  --extra-packages "$extra" -I "$FW" -J "$GEN" -F "$T/aapt/resources.ap_"

mkdir -p "$TESTOUT/com/android/tools"
cat > "$TESTOUT/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$PKG
PROPS
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $(( ${#sargs[@]} / 2 )) library res dirs"
