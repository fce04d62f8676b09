#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aars/*.txt list (their classes into
# target/classes, the test ones into target/test-classes), then Debian's aapt makes R and the
# resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
res=()
unpack() {
    { tr ":" "\n" < "target/aars/$1.txt"; echo; } | while read -r aar; do
        [ -n "$aar" ] || continue
        dir="target/aars/$1/$(basename "$aar" .aar)"
        mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
        if [ -d "$dir/res" ]; then echo "$dir/res"; fi
    done
}
unpack test target/test-classes > /dev/null
while read -r dir; do res+=(-S "$dir"); done < <(unpack main target/classes)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.recyclerview \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=nikhil.reddy.jntuhresults
EOF
