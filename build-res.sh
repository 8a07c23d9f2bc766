#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
# Env: AAPT FRAMEWORK_RES BASEDIR TARGET
#  1. unpacks the AARs that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
#  2. runs Debian aapt once: R.java for the app + every library package that has resources (same ids),
#     and the binary resources apk that Robolectric loads (android_resource_apk)
#  3. puts the AAR classes on the class paths: main AARs -> target/classes, test-only AARs -> target/test-classes
set -euo pipefail
AARS="$TARGET/aars"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/headline-res.apk"
rm -rf "$GEN" "$AARS"
mkdir -p "$GEN" "$TARGET/classes" "$TARGET/test-classes"

for scope in main test; do
  for f in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    mkdir -p "$AARS/$scope/$n"
    unzip -qo "$f" -d "$AARS/$scope/$n"
  done
done

# app res first: for aapt the first -S wins, the rest are overlays (--auto-add-overlay)
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$AARS"/main/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt --extra-packages $extra"

"$AAPT" package -f -m \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$APK"

unjar() { # unjar <dest> <jar>...
  local dest=$1; shift
  for j in "$@"; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
unjar "$TARGET/classes"      "$AARS"/main/*/classes.jar "$AARS"/main/*/libs/*.jar
unjar "$TARGET/test-classes" "$AARS"/test/*/classes.jar "$AARS"/test/*/libs/*.jar
