#!/usr/bin/env bash
# Makes R and the resources APK with aapt2 (BUILD.md), and puts the AARs' classes on the class path.
# Usage: resources.sh <build dir> <framework-res.apk>
set -euo pipefail
B=$1; FW=$2
cd "$(dirname "$0")/.."
W=$B/aar
rm -rf "$W" "$B/generated-sources/r"
mkdir -p "$W/flat" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"

# Every AAR (test scope too): its classes.jar and libs/*.jar, unzipped into the classes folder.
n=0
for aar in $(tr ':' ' ' < "$B/aars-all.txt"); do
  n=$((n+1)); d=$W/$n; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$B/classes" 
  done
  echo "$aar $d" >> "$W/index.txt"
done

# The resources of the AARs that the app uses, then the app's, so that the app's values win.
links=(); pkgs=()
for aar in $(tr ':' ' ' < "$B/aars-main.txt"); do
  d=$(awk -v a="$aar" '$1==a {print $2}' "$W/index.txt")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$W/flat/$pkg.zip"
    links+=(-R "$W/flat/$pkg.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$W/flat/app.zip"
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay "${links[@]}" -R "$W/flat/app.zip" \
  --java "$B/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o "$B/resources.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$B/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.jallara.limousineservice
PROPS
