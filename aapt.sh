# Run by the build: unpacks each AAR among the dependencies (listed in target/aars),
# puts its classes in target/classes and links all resources with Debian's aapt.
set -e
t=$PWD/target
rm -rf "$t/aar" "$t/gen"
mkdir -p "$t/aar" "$t/gen" "$t/classes/com/android/tools"
res="-S src/main/res" pkgs=""
n=0
for aar in $(sed -n 's/^[^=]*=//p' "$t/aars"); do
  n=$((n + 1)) d=$t/aar/$n
  mkdir "$d"
  (cd "$d" && jar xf "$aar")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -J "$t/gen" -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/sadq.ap_" --extra-packages "${pkgs#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/sadq.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$t/classes/com/android/tools/test_config.properties"
