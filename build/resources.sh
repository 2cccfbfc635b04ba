#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R and target/resources.ap_ with aapt, and
# writes the config through which Robolectric finds the app's resources and manifest.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$T/aar/$name" && mkdir -p "$T/aar/$name"
  unzip -q -o "$aar" -d "$T/aar/$name"
  out=$T/classes; case $name in monitor|espresso-*) out=$T/test-classes;; esac
  [ -f "$T/aar/$name/classes.jar" ] && unzip -q -o "$T/aar/$name/classes.jar" -d "$out" -x "META-INF/*"
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.recyclerview \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/aar/recyclerview-v7/res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.rtp2p
PROPS
