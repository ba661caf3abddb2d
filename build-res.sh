#!/bin/bash
# Run by mvn in generate-sources: puts the AARs' classes in target/classes, links the app's and the
# AARs' resources with Debian's aapt into target/app.apk, and compiles every package's R class.
set -e
cd target
rm -rf aars r && mkdir -p aars classes r
res=() pkgs=()
for aar in aar/*.aar; do
  d=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -d "$d/res" ] || continue
  # aapt 1 knows no <id name>, no API 31 attributes
  rm -rf "$d/res/values-v31"
  find "$d/res" -name values.xml -exec sed -i -e '/android:lStar/d' \
    -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
javac -d classes $(find r -name R.java)
