#!/bin/sh
# What the build needs beside Maven and Java 17: Debian's aapt, the framework resources it links
# against, and gcc for the C stand-ins of the native libraries (stubs/native).
set -e
SUDO=""
[ "$(id -u)" -eq 0 ] || SUDO="sudo"
if ! { [ -x /usr/bin/aapt ] && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v gcc >/dev/null && command -v ip >/dev/null; }; then
  $SUDO apt-get update
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y --no-install-recommends aapt android-framework-res gcc libc6-dev iproute2 util-linux
fi
# The stand-in servers listen on 127.0.0.1:80 and :443, the ports the code's URLs name.
if [ "$(id -u)" -ne 0 ]; then
  $SUDO sysctl -w net.ipv4.ip_unprivileged_port_start=0 >/dev/null || true
fi
