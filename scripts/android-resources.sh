#!/usr/bin/env bash
# Unpacks the support-library AARs (classes onto target/classes, resources compiled by aapt2) and
# links them with the app's resources and assets into target/resources.apk, generating R.java.
set -euo pipefail
target=target
work=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r"
inputs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" || [ $? -eq 11 ]
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/$name.zip"
    inputs+=(-R "$work/$name.zip")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  fi
done
aapt2 compile --dir src/main/res -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay -A src/main/assets \
  --java "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -o "$target/resources.apk" "${inputs[@]}" -R "$work/app.zip"
