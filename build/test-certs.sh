#!/usr/bin/env bash
# Self-signed TLS certificate for the in-process stand-in server (tests only), made with the JDK's keytool.
#   $OUT/server.p12     key + cert (SAN = the placeholder hosts), read by the test's HttpsServer
#   $OUT/truststore.p12 the cert alone as a trusted entry: -Djavax.net.ssl.trustStore for the test JVM
# Idempotent: rebuilt only when missing or older than this script / the SAN list.
set -euo pipefail
: "${OUT:?}" "${KEYTOOL:?}"
SAN=${SAN:-dns:mmapi.ads.example,dns:mmda.ads.example,dns:mmtk.ads.example,dns:setting.adsdk.example,dns:sdk-stat.adsdk.example,dns:localhost,ip:127.0.0.1}
PASS=${PASS:-changeit}
stamp=$OUT/.san
if [ -f "$OUT/truststore.p12" ] && [ "$(cat "$stamp" 2>/dev/null)" = "$SAN" ] && [ "$OUT/truststore.p12" -nt "$0" ]; then exit 0; fi
rm -rf "$OUT"; mkdir -p "$OUT"
"$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=mmapi.ads.example, O=Test Stand-in" -ext "SAN=$SAN" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS"
"$KEYTOOL" -exportcert -rfc -alias standin -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" -file "$OUT/standin.pem"
"$KEYTOOL" -importcert -noprompt -alias standin -file "$OUT/standin.pem" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass "$PASS"
echo "$SAN" > "$stamp"
