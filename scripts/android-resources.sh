#!/bin/sh
# Joins the AARs that Maven copied to target/aar into the build: their classes go to
# target/classes, their resources into one aapt call with the app's, which writes R for the app
# and for each library package, and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res="-S src/main/res"
packages=""
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" --extra-packages "${packages#:}"
printf 'android_resource_apk=%s\nandroid_custom_package=com.soldevel.water.reminder\n' \
    "$(pwd)/$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
