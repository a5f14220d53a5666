#!/usr/bin/env bash
# Does the Android Gradle plugin's part for Maven: unpacks the AAR dependencies onto the class
# paths, makes R and the resource package with Debian's aapt, and tells Robolectric where they are.
# Arguments: the list files of runtime and test AAR paths written by maven-dependency-plugin.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
main_list=$1
test_list=$2
work=$target/aars
rm -rf "$work" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/tmp"

res_args=()
asset_args=()
packages=()
n=0
unpack() { # aar, class folder
    local dir=$work/$n
    n=$((n + 1))
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read some of what aapt2 wrote into these resources.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    return 0
}

tr ':' '\n' < "$main_list" | grep -v '^$' > "$work/main.txt" || true
tr ':' '\n' < "$test_list" | grep -v '^$' | grep -vxF -f "$work/main.txt" > "$work/test-only.txt" || true
while read -r aar; do unpack "$aar" "$target/classes"; done < "$work/main.txt"
while read -r aar; do unpack "$aar" "$target/test-classes"; done < "$work/test-only.txt"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.belvizo.nutrirte
PROPS
