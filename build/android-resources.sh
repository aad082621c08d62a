#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved into target/aar-files, puts their classes into the class
# directory ($1), and runs Debian's aapt to make R ($2) and target/app.ap_, the resource apk that
# Robolectric reads. Run by the pom at generate-sources, from the project root.
set -euo pipefail
classes=$1
generated=$2

rm -rf target/aar
for aar in target/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "target/aar/$name"
    unzip -qo "$aar" -d "target/aar/$name"
    for jar in "target/aar/$name"/classes.jar "target/aar/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
done

# aapt 10 takes no <id name=.../> element: write it as an id item
sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g' target/aar/*/res/values/values.xml 2>/dev/null || true

res_dirs=()
for res in target/aar/*/res; do
    res_dirs+=(-S "$res")
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    --custom-package air.com.A888poker \
    --extra-packages "$packages" \
    -J "$generated" \
    -F target/app.ap_
