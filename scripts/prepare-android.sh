#!/usr/bin/env bash
# Takes the AARs that Maven copied to target/aars apart for a plain-Java build:
# each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, where javac and the tests
# see it; its res/ goes, with three rewrites that Debian's aapt needs, through aapt together with the
# app's own res, which writes the R classes (target/generated-sources/r) and the .ap_ that
# Robolectric loads (target/android/app.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
WORK=$T/android
CLASSES=$T/classes
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk


stamp=$WORK/stamp
newest=$(ls -t pom.xml src/main/AndroidManifest.xml $(find src/main/res src/main/assets -type f) scripts/prepare-android.sh 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ "$stamp" -nt "$newest" ] && [ -f "$WORK/app.ap_" ]; then
  exit 0
fi
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/aar" "$CLASSES" "$GEN"

res_args=()
packages=()
support=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$WORK/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$CLASSES" -x 'META-INF/*' 2>/dev/null || true
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/*' 2>/dev/null || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$name" in
    # The support library (27.x) is on the class path for material-dialogs only; its res does not
    # link with androidx's, so its R classes take their ids from the androidx table.
    # The few of its resources that androidx renamed or dropped are taken from it as they are.
    *-27.0.2) [ -n "$pkg" ] && support+=("$pkg")
      if [ "$name" = appcompat-v7-27.0.2 ]; then
        sup=$WORK/support-res; mkdir -p "$sup/layout" "$sup/values"
        for d in "$dir"/res/drawable-*dpi-v4; do
          mkdir -p "$sup/$(basename "$d")"; cp "$d"/abc_text_select_handle_*_mtrl_*.png "$sup/$(basename "$d")/"
        done
        cp "$dir/res/layout/tooltip.xml" "$sup/layout/"
        { echo '<resources>'; grep -E 'name="(abc_config_showMenuShortcutsWhenKeyboardPresent|abc_input_method_navigation_guard)"' "$dir/res/values/values.xml"; echo '</resources>'; } > "$sup/values/values.xml"
        res_args+=(-S "$sup")
      fi
      continue ;;
  esac
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt's rewrites: <id name/> as an item, no format on android: attrs in styleables, forward @+id refs
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")( format="[^"]*")#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done

extra=$(printf '%s:' "${packages[@]}" "${support[@]}" app.browser.common app.browser.core)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "${extra%:}" \
  -F "$WORK/app.ap_"
cp src/main/AndroidManifest.xml "$WORK/AndroidManifest.xml"
touch "$stamp"
