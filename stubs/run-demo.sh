#!/usr/bin/env bash
# Starts the stand-in gdkserver on the demo project, then the GeoDesk client on it; stops the
# server when the client exits. Extra arguments go to the client (a project name).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
export GEODESK_HOME="${GEODESK_HOME:-$PWD/distrib}"
java -cp "$CP" -DGEODESK_HOME="$GEODESK_HOME" gdkserver.GdkServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 2
java -cp "$CP" -DGEODESK_HOME="$GEODESK_HOME" com.rentatix.gaia.application.geodesk3.GeoDesk "$@"
