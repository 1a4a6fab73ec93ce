#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, test-only ones into
# target/test-classes), runs aapt once for the app and every AAR with resources (R sources and
# the resource package Robolectric reads), and writes Robolectric's test_config.properties.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
base="$PWD"
target="$base/target"
# Glide's processor writes its classes anew each build; stale copies would be compiled twice.
rm -rf "$target/generated-sources/annotations"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"

res_args=()
packages=()
for kind in main test; do
    [ -d "$target/aars/$kind" ] || continue
    for aar in "$target/aars/$kind"/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$target/aar/$name"
        [ "$kind" = test ] && [ -d "$dir" ] && [ ! -f "$dir/.test" ] && continue
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            [ "$kind" = test ] && touch "$dir/.test"
        fi
        out="$target/classes"
        [ "$kind" = test ] && out="$target/test-classes"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework_res" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zenvivo.yuchaitwo
PROPS
