#!/bin/bash
# Makes R for the app and for every library, and packs the resources that Robolectric reads, with Debian's aapt.
# Usage: scripts/aapt.sh BUILD_DIR   (the AARs are unpacked in BUILD_DIR/aars by Maven's initialize phase)
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
B=$1
GEN=$B/generated-sources/r
CFG=$B/generated-test-resources/com/android/tools
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$GEN" && mkdir -p "$GEN" "$CFG"
res=(-S "$ROOT/src/main/res")
pkgs=()
for d in "$B"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$B/resources.ap_" --extra-packages "$extra"
cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.example.hyairclass
PROPS
