#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project root, after dependency:copy-dependencies.
# 1. Unpacks the AARs: main ones into target/classes, test-only ones (Robolectric's androidx.test)
#    into target/test-aar-classes, which surefire adds to the class path.
# 2. Makes R (app and AAR packages) and the resource package with Debian's aapt.
# 3. Writes the config through which Robolectric finds the manifest, resources and assets.
# 4. Makes the TLS key pair of the backend stand-in (stubs/backend) for the https hosts in the code.
set -euo pipefail
KEYTOOL=${1:-keytool}
APP_PKG=com.selvibex.communityexpress
T=target
U=$T/aar/unpacked
GEN=$T/generated-sources/r
rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" $T/classes $T/test-aar-classes $T/test-classes/com/android/tools $T/android/assets

res_args=()
pkgs=()
for aar in $T/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    d=$U/$name
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    out=$T/test-aar-classes
    [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = "$T/classes" ] || continue
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A $T/android/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$GEN" -F $T/android/resources.ap_
# The source tree already holds the Manifest class that aapt writes for the declared permission.
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/android/assets
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=$APP_PKG
CONF

TLS=$T/stub-tls
if [ ! -f $TLS/trust.p12 ]; then
    mkdir -p $TLS
    san=$(grep -rhoE 'https://[A-Za-z0-9.-]+' src/main/java | sort -u | sed 's#https://#dns:#' | paste -sd, -)
    "$KEYTOOL" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
        -ext "SAN=$san" -keystore $TLS/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    "$KEYTOOL" -exportcert -rfc -alias stub -keystore $TLS/server.p12 -storepass changeit -file $TLS/stub.cer
    "$KEYTOOL" -importcert -noprompt -alias stub -file $TLS/stub.cer -keystore $TLS/trust.p12 \
        -storetype PKCS12 -storepass changeit
fi
