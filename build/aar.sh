#!/usr/bin/env bash
# Puts the AARs that Maven copied into <target>/aar onto the class path (their classes.jar and
# libs/*.jar unpacked into target/classes; androidx.* test AARs into target/test-aar-classes), then
# runs Debian's aapt over src/main/res and every AAR's res to make R and target/resources.ap_, and
# writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
gen=$2
root=$(pwd)
aars="$target/aar"
unpacked="$target/aar-unpacked"
mkdir -p "$gen" "$target/classes" "$target/test-aar-classes/com/android/tools"
res_args=()
packages=(com.allenliu.versionchecklib)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  case "$name" in
    androidx.*) out="$target/test-aar-classes" ;;
    *) out="$target/classes" ;;
  esac
  if [ ! -f "$dir/.classes-done" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    touch "$dir/.classes-done"
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" "${assets[@]}" --custom-package com.zennomex.ywx \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-aar-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zennomex.ywx
PROPS
