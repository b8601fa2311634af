#!/bin/bash
# Run by pom.xml in generate-sources: unpacks the AARs onto the class paths, makes R with
# Debian's aapt, and writes the Robolectric test config. Arguments: the build directory and
# the framework-res.apk that aapt builds against.
set -e
t=$1
unpack() {
  for aar in $(find $t/$1 -name '*.aar'); do
    python3 -m zipfile -e $aar ${aar%.aar}
    for jar in ${aar%.aar}/classes.jar $(ls ${aar%.aar}/libs/*.jar 2>/dev/null); do
      python3 -m zipfile -e $jar $2
    done
  done
}
unpack aars $t/classes
unpack aars-test $t/test-classes
res='' packages=''
for manifest in $(find $t/aars -name AndroidManifest.xml); do
  dir=$(dirname $manifest)
  if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
  packages=$packages:$(grep -o 'package="[^"]*' $manifest | cut -d'"' -f2)
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I $2 -J $t/generated-sources/r \
  --extra-packages ${packages#:} -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $t/resources.ap_ com.evrevo.screenos.forphone \
  > $t/test-classes/com/android/tools/test_config.properties
