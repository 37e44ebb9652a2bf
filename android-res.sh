#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources, after dependency:build-classpath (initialize)
# wrote target/aars.txt = ':'-separated paths of every resolved AAR (all scopes, managed versions).
#  1. unpack each AAR once to target/aars/<file-name>/ and normalise its res/ for aapt v1;
#  2. extract its classes.jar (+ libs/*.jar) into target/classes, which is on the class path of
#     kotlinc, javac and surefire;
#  3. aapt v1: link app res + all AAR res against Android 10's framework-res.apk, writing R.java
#     for the app and every AAR package that has resources (R.txt non-empty) and target/resources.ap_;
#  4. write com/android/tools/test_config.properties (Robolectric binary resources) to test-classes.
set -euo pipefail
cd "$(dirname "$0")"
BASE=$PWD
T=$BASE/target
PKG=com.milavia.funcalls
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/aapt
STAMPS=$T/classes/META-INF/aar-stamps

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
unzip_to() { # zip dest
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$GEN"; mkdir -p "$GEN" "$STAMPS" "$T/test-classes/com/android/tools"
res=(-S "$BASE/src/main/res")
pkgs=()
IFS=: read -r -a aars < "$T/aars.txt" || true   # (no trailing newline)
for a in "${aars[@]}"; do
  name=$(basename "$a" .aar)
  d=$T/aars/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip_to "$a" "$d"
    if [ -d "$d/res" ]; then
      # AAR res are written for aapt2; make them acceptable to aapt v1:
      #   <id name="x"/>  ->  <item type="id" name="x"/>
      #   <attr name="android:foo" format="..."/> in a styleable: drop format= ("already defined")
      #   forward references "@id/x" (material layouts)  ->  "@+id/x"
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ ! -f "$STAMPS/$name" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$T/classes"; fi
    done
    touch "$STAMPS/$name"
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # library has resources => its classes use <its package>.R
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${res[@]}" \
  -J "$GEN" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: ${#aars[@]} AARs; R for $PKG and ${#pkgs[@]} library packages"
