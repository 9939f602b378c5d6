#!/usr/bin/env bash
# Puts the AARs' classes where javac and surefire see them, makes R with aapt, and tells
# Robolectric where the manifest and the compiled resources are. Run by Maven (pom.xml).
set -euo pipefail
gen=$1
t=target
mkdir -p "$gen" $t/aar $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
i=0
for aar in $(tr ':' ' ' < $t/aar-test.txt); do
  d=$t/aar/$((i++))-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$t/classes
  grep -qF "$aar" $t/aar-compile.txt || out=$t/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d $out -x 'META-INF/*' || case $? in 1|11) ;; *) exit 1;; esac; }
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
