#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
# Needs Debian's aapt, android-framework-res and unzip.
set -eu
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
rm -rf $T/aar-x $T/generated-sources/aapt
mkdir -p $T/aar-x $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools

# 1. Unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes, seen by javac and surefire.
#    R classes are generated below for every library that has an R.txt (classes.jar has none).
RES="" PKGS=""
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  # drop-in 3.1.0's resources name attributes of the old support libraries; only its result classes are used
  case "$d" in *drop-in*) continue ;; esac
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done

# 2. Make library resources (written for aapt2 and newer SDKs) acceptable to aapt 1 with framework-res 29:
#  - drop folders for API 30+ (material's values-v31/color-v31 use @android:color/system_* of API 31);
#  - <id name="x"/> is aapt2-only ("Found tag id where item is expected");
#  - <attr name="android:x" format=".."/> in a declare-styleable is a redefinition ("has already been defined");
#  - a <dimen> holding "30%" must be a fraction item ("Fraction types not allowed");
#  - layouts use @id/x before the @+id/x that creates it ("No resource found that matches the given name").
find $T/aar-x -type d -regextype posix-extended -regex '.*/res/[^/]*-v(3[0-9]|[4-9][0-9])' -prune -exec rm -rf {} +
find $T/aar-x -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
find $T/aar-x -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# 3. Link: app res first (wins), libraries merged as overlays; R.java for the app and every library package
#    (rebus.permissionutils too: its library is a stand-in in stubs/ without resources, and the code imports its R).
aapt package -f -m --auto-add-overlay \
  -M $MANIFEST -S src/main/res -A src/main/assets $RES -I "$FW" \
  -J $T/generated-sources/aapt -F $T/app.ap_ \
  --extra-packages "${PKGS#:}:rebus.permissionutils"

# 4. What Robolectric 4.18.1 reads (RobolectricTestRunner / DefaultManifestFactory); absolute paths.
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/$MANIFEST
android_resource_apk=$B/$T/app.ap_
PROPS
