#!/usr/bin/env bash
# Joins the AARs into the build: unpacks their classes into target/classes (test AARs into
# target/test-aar-classes), runs aapt over the app's and the AARs' resources for R and the resource
# apk, and writes the config Robolectric reads. Called by the pom in generate-sources.
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aar-files; unpacked=$target/aar
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools" "$target/tmp"
res_args=(); packages=()
for kind in main test; do
    dest=$target/classes; [ "$kind" = test ] && dest=$target/test-aar-classes
    for aar in "$aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
            done
        fi
        if [ "$kind" = main ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$extra"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.lz.localgamexxsxgs
PROPS
