#!/usr/bin/env bash
# Links the app's resources with those of its AAR libraries through Debian's aapt, writes the R
# classes (the app's into package "res"), puts each AAR's classes where javac and the tests see
# them, and tells Robolectric where the packaged resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes/com/android/tools $t/generated-sources/r $t/aar-res $t/aars
resargs=()
pkgs=()
for file in $t/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar=$t/aars/$name/
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $t/classes 2>/dev/null || true
    done
    [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ] || continue
    # This aapt knows neither <id> tags in values files nor attributes newer than its framework.
    rm -rf $t/aar-res/$name && cp -r "$aar"res $t/aar-res/$name
    find $t/aar-res/$name -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    resargs+=(-S $t/aar-res/$name)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" -A src/main/assets \
    --auto-add-overlay -I $fw -J $t/generated-sources/r --custom-package res \
    --extra-packages "$extra" -F $t/app.ap_
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $t/app.ap_)
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
