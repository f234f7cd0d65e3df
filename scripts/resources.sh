#!/usr/bin/env bash
# Puts each AAR's classes on the class path and makes R and the resource package with aapt.
# Called by the build (pom.xml, initialize phase) with the build folder.
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
# (the list is kept in classes/, so a build folder whose classes were removed unpacks them again)
if [ "$(ls "$T"/aar/*.aar)" != "$(cat "$T/classes/.aar-unpacked" 2>/dev/null)" ] || [ ! -d "$T/test-classes/androidx" ]; then
  for a in "$T"/aar/*.aar; do
    d=${a%.aar}
    unzip -oq "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] || continue
    out="$T/classes"
    case "$d" in *androidx.test.monitor) out="$T/test-classes" ;; esac
    unzip -oq "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  ls "$T"/aar/*.aar > "$T/classes/.aar-unpacked"
fi
# the Kotlin files that compile (all but those in scripts/kotlin-excludes.txt) go to the Kotlin source folder
rm -rf "$T/kotlin-src"; mkdir -p "$T/kotlin-src"
(cd src/main/java && find . -name '*.kt' | sed 's|^\./||') | grep -vxF -f <(grep -v '^#' scripts/kotlin-excludes.txt; echo '#') \
  | while read -r f; do mkdir -p "$T/kotlin-src/$(dirname "$f")"; cp "src/main/java/$f" "$T/kotlin-src/$f"; done || true
args=(-S src/main/res)
# packages whose R the code reads though no served AAR brings them (replaced libraries in stubs/)
pkgs=(com.worthed loveq.rc.baselib)
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] || continue
  # androidx res repeats the support library's attributes in other formats: their R is made from the support res
  case "$d" in */aar/androidx.*) ;; *) args+=(-S "$d/res") ;; esac
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
[ -d src/main/assets ] && args+=(-A src/main/assets)
# an AAR's assets go into the package too (threetenabp's time zone rules, TZDB.dat)
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; [ -d "$d/assets" ] || unzip -oq "$a" 'assets/*' -d "$d" 2>/dev/null || true
  if [ -d "$d/assets" ]; then args+=(-A "$d/assets"); fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${args[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melvoza.obvabex
PROPS
