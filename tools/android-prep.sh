#!/usr/bin/env bash
# Unpacks the AARs onto the class paths and runs aapt: R.java for the app and every AAR package,
# and target/resources.ap_ for Robolectric. Args: project dir, build dir.
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "needs $tool (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "needs $fw (apt-get install -y android-framework-res)" >&2; exit 1; }
unpack() {  # $1 = scope dir under target/aar, $2 = class output dir
  local f n; mkdir -p "$2"
  for f in "$out/aar/$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    rm -rf "$out/aars/$1/$n"; mkdir -p "$out/aars/$1/$n"
    unzip -qo "$f" -d "$out/aars/$1/$n"
    for j in "$out/aars/$1/$n/classes.jar" "$out/aars/$1/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack compile "$out/classes"
unpack test "$out/test-classes"
res=(-S "$base/src/main/res")          # leftmost -S wins: the app's own res/ first
[ -d "$base/stubs/res" ] && res+=(-S "$base/stubs/res")
pkgs=(com.belravel.nba.mobileapp com.belravel.nbamoji)
for d in "$out"/aars/compile/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$out/r-tmp"; mkdir -p "$out/r-tmp" "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$out/r-tmp" -F "$out/resources.ap_"
# copy only changed R.java, so that a 2nd `mvn test` says "Nothing to compile"
(cd "$out/r-tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$out/r-tmp/$f" "$out/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$out/generated-sources/r/$f")"; cp "$out/r-tmp/$f" "$out/generated-sources/r/$f"
  fi
done
