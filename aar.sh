#!/bin/sh
# Unpacks the Android libraries (.aar) that Maven copied into the build folder: their classes go into
# classes/, their resources are handed to aapt, which writes R for the app, each library and dalravex.idcard.
set -e
B=${1:-target}
cd "$B/aar"
S=""; P="dalravex.idcard"; mkdir -p ../classes
for a in *.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && jar xf ../$a)
  [ -f $d/classes.jar ] && (cd ../classes && jar xf ../aar/$d/classes.jar)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $B/aar/$d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
cd - >/dev/null
(cd "$B/test-aar" && jar xf monitor-1.8.0.aar classes.jar)
mkdir -p "$B/generated-sources/r" "$B/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages "$P" -I /usr/share/android-framework-res/framework-res.apk -F "$B/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$B/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$B/classes/com/android/tools/test_config.properties"
