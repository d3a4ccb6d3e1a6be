#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR to target/aars/<scope>/.
#  1. explodes each AAR to target/aar-exploded/<groupId.artifactId-version>/
#  2. unzips its classes.jar (and libs/*.jar) into target/aar-classes/main
#     (compile/runtime scope) or target/aar-classes/test (test scope); the pom
#     puts those two dirs on kotlinc's -classpath and on Surefire's class path
#  3. runs Debian's aapt over src/main/res + every AAR's res/, producing
#     R.java for the app package and every AAR package, and target/aapt/resources.ap_
#     (resources.arsc + compiled XML + assets) that Robolectric reads.
set -euo pipefail

BASE="${1:-$(pwd)}"
T="$BASE/target"
AARS="$T/aars"
EX="$T/aar-exploded"
GEN="$T/generated-sources/aapt"
OUT="$T/aapt"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
# R package of the app (aapt --custom-package); the manifest package may differ.
R_PACKAGE="${R_PACKAGE:-com.zallaro.covermaker.thumbnailmaker.thumbnail_builder}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # zip dest
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi
}

# target/aars is refilled by maven-dependency-plugin on every build: drop it when done so
# that an AAR whose version changed leaves no stale copy behind.
trap 'rm -rf "$AARS"' EXIT
rm -rf "$EX" "$GEN" "$OUT" "$T/aar-classes"
mkdir -p "$EX" "$GEN" "$OUT" "$T/aar-classes/main" "$T/aar-classes/test"

res_args=()
pkgs=()
for scope_dir in "$AARS"/*/; do
  [ -d "$scope_dir" ] || continue
  case "$(basename "$scope_dir")" in
    test) dest="$T/aar-classes/test" ;;
    *)    dest="$T/aar-classes/main" ;;
  esac
  for aar in "$scope_dir"*.aar; do
    [ -f "$aar" ] || continue
    d="$EX/$(basename "$aar" .aar)"
    extract "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
    rm -rf "$dest/META-INF/MANIFEST.MF"
    # an R class is needed for every AAR whose code was built against one
    if [ -s "$d/R.txt" ] || { [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; }; then
      pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
      [ -n "$pkg" ] && [ "$pkg" != "$R_PACKAGE" ] && pkgs+=("$pkg")
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt (v1) does not know the aapt2 shorthand <id name="x"/>
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
               -e 's#<id name="\([^"]*\)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$d/res")
    fi
  done
done

assets_args=()
[ -d "$BASE/src/main/assets" ] && assets_args=(-A "$BASE/src/main/assets")
[ -d "$BASE/src/main/res" ] && res_args=(-S "$BASE/src/main/res" "${res_args[@]}")

extra="$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
# App res first: with several -S the first match wins; --auto-add-overlay lets
# the AARs' dirs add resources the app does not have.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${assets_args[@]}" \
  --custom-package "$R_PACKAGE" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

echo "android-prep: $(ls "$AARS"/*/*.aar | wc -l) AARs, R for $R_PACKAGE + $(echo "$extra" | tr ':' '\n' | wc -l) library packages, $(du -h "$OUT/resources.ap_" | cut -f1) resources.ap_"
