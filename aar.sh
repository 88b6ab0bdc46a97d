#!/bin/bash
# Unpacks the AARs that Maven copied: classes onto the class path, resources to aapt, which makes R.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes res generated-sources/r assets
res=""
for aar in aar/*.aar aar-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); out=classes
  case "$aar" in aar-test/*) out=test-classes;; esac
  rm -rf "tmp" && mkdir tmp && unzip -q -o "$aar" -d tmp
  for jar in tmp/classes.jar tmp/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"; done
  if [ "$out" = classes ] && [ -d tmp/res ] && [ -n "$(ls tmp/res)" ]; then
    rm -rf "res/$name" && mv tmp/res "res/$name" && res="$res -S res/$name"
  fi
done
rm -rf tmp aar aar-test
[ -z "$res" ] && exit 0
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:com.facebook.drawee:com.getbase.floatingactionbutton
