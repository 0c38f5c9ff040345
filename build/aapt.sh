#!/usr/bin/env bash
# Run by exec-maven-plugin from the project root.
#   main: unpack target/aar/*.aar into target/classes and link all resources with aapt.
#   test: unpack target/test-aar/*.aar classes into target/test-classes.
set -euo pipefail

unpack() { # aar, work dir, classes dir
  rm -rf "$2" && mkdir -p "$2" "$3"
  unzip -q -o "$1" -d "$2"
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -x 'META-INF/*' -d "$3" || [ $? -eq 11 ]
  done
}

if [ "${1:-main}" = test ]; then
  for aar in target/test-aar/*.aar; do
    unpack "$aar" "target/test-aar-x/$(basename "$aar" .aar)" target/test-classes
  done
  exit 0
fi

res=() pkgs=()
for aar in target/aar/*.aar; do
  dir="target/aar-x/$(basename "$aar" .aar)"
  unpack "$aar" "$dir" target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F target/resources.ap_
