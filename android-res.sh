#!/usr/bin/env bash
# Maven helper (exec-maven-plugin, generate-sources): the support library AARs and the app's resources.
# In : target/aar/<scope>/*.aar (dependency:copy-dependencies, one folder a scope, group ids prepended)
# Out: each AAR's classes.jar (+libs/*.jar) unzipped into target/classes (test scope: target/test-classes);
#      R.java with final ids for the app and every library package -> target/generated-sources/r;
#      the binary resources target/resources.ap_ and target/test-classes/com/android/tools/test_config.properties,
#      which Robolectric reads.
set -euo pipefail
PKG="$1"
FRAMEWORK_RES="${2:-/usr/share/android-framework-res/framework-res.apk}"
B="$(cd "$(dirname "$0")" && pwd)"; T="$B/target"

res_args=(); pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d="$T/aars/$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  if [[ $scope == test ]]; then out="$T/test-classes"; else out="$T/classes"; fi
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [[ -f $j ]]; then unzip -qo "$j" -d "$out"; fi
  done
  if [[ $scope == test ]]; then continue; fi
  if [[ -d $d/res ]]; then res_args+=(-S "$d/res"); fi
  if [[ -s $d/R.txt ]]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S "$B/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
