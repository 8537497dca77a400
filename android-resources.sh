#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, adds their classes to the class path folders, makes R and the resource apk with
# Debian's aapt, and tells Robolectric where they are. $1 is the framework-res.apk to link against.
set -e
T=target
X=$T/aar
rm -rf $X
mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
for f in $(find $T/aars -name '*.aar' | sort); do
    d=$X/$(basename $(dirname $f))/$(basename $f .aar)
    mkdir -p $d
    unzip -qo $f -d $d
    case $f in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $out -x 'META-INF/*'; fi
done
res=''
for r in $(find $X/compile -mindepth 2 -maxdepth 2 -name res -type d | sort); do res="$res -S $r"; done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets -I "$1" \
    -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ralritor.solitaire\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
