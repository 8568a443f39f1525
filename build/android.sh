#!/usr/bin/env bash
# Does for Maven what the Android build would: unpacks the AARs that Maven copied (target/aars for the app,
# target/test-aars for the tests) into the class output, and builds the resource table with Debian's aapt from
# src/main/res and the AARs' res, with R for the app and each library (androidx.cardview's R is in src/main/java).
# Robolectric finds the table through com/android/tools/test_config.properties in target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    d=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    out=$t/classes
    [[ $aar == "$t"/test-aars/* ]] && out=$t/test-classes
    mkdir -p "$out"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out"
    [[ $out == "$t"/classes && -d $d/res ]] || continue
    # aapt reads ids declared as <item type="id">, not as <id>
    [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/' "$d/res/values/values.xml"
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.will_dev.duet_jobs
PROPS
