#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aars (classes into <build>/classes, res for aapt),
# writes the manifest with the build mode (<build>/AndroidManifest.xml: the build_mode meta-data set to the second
# argument, RELEASE or DEBUG), makes R with aapt for every R package of the tree, and writes Robolectric's
# test_config.properties.
set -euo pipefail
T="$1"
MODE="${2:-RELEASE}"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
MANIFEST="$T/AndroidManifest.xml"
# R packages that the code uses and whose R.java is not in the tree (the manifest's own package is made anyway)
R_PACKAGES=(
  android.alibaba.member
  android.alibaba.onetouch.riskmanager
  android.alibaba.support
  com.ali.crm.cgs
  com.ali.crm.citypartner
  com.ali.crm.common
  com.ali.crm.ggs
  com.ali.crm.uikit
  com.ali.crmlive
  com.ali.user.mobile.icbu.ui
  com.alibaba.android.intl.hybrid
  com.alibaba.icbu.iwb.extension
  com.alibaba.icbu.iwb.strengthen
  com.alibaba.icbu.ocr.sdk
  com.alibaba.intl.android.graphics
  com.alibaba.intl.android.i18n
  com.alibaba.intl.android.nirvanacoredpl
  com.alibaba.intl.android.picture
  com.obravex.feedback
  com.prirovio.appex
  com.taobao.android.sns4android.google
  com.taobao.qui
)
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
sed '/android:name="build_mode"/{n;s/android:value="[^"]*"/android:value="'"$MODE"'"/;}' \
  "$ROOT/src/main/AndroidManifest.xml" > "$MANIFEST"
RES_ARGS=()
PKGS=("${R_PACKAGES[@]}")
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$T/aar-unpacked/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip answers 11 where the jar has no META-INF to leave out
      if [ -e "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
EXTRA="$(IFS=:; echo "${PKGS[*]}")"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$T/generated-sources/r" -M "$MANIFEST" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
  -A "$ROOT/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -F "$T/resources.ap_" --non-constant-id
PKG="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
PROPS
