#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the library AARs on the class path
# (target/classes, test-only ones in target/test-classes), links the app's resources and assets
# with the libraries' through Debian's aapt (R sources in target/generated-sources/r, the
# resource package in target/app.ap_) and tells Robolectric where that package is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # $1 aar, $2 folder its classes go to
  local dir="$T/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' > /dev/null
    done
  fi
  echo "$dir"
}

res_args=() packages=()
for aar in $(tr ':' ' ' < "$T/main-aars.txt"); do
  dir=$(unpack "$aar" "$T/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $(tr ':' ' ' < "$T/test-aars.txt"); do
  grep -qF "$aar" "$T/main-aars.txt" || unpack "$aar" "$T/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/app.ap_"
echo "android_resource_apk=$(pwd)/$T/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
