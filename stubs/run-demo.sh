#!/usr/bin/env bash
# Starts the GeoDesk client on the demo project (or the project given as argument), with the
# stand-in gdkserver: started here unless one already answers on the port of server.conf, and
# stopped when the client that started it exits. Run it twice for two clients on one project.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
export GEODESK_HOME="${GEODESK_HOME:-$PWD/distrib}"
# the stand-in scripts of the outside programs the code runs from $GEODESK_HOME/bin
mkdir -p "$GEODESK_HOME/bin" && cp -p stubs/bin/* "$GEODESK_HOME/bin/"
# and on the PATH, for the submission commands the client runs itself (CSV jobs, Job Card)
export PATH="$GEODESK_HOME/bin:$PATH"
export GEODESK_CLASSPATH="$CP"
PORT=$(sed -n 's/^server.port=//p' "$GEODESK_HOME/server/conf/server.conf")
if ! (exec 3<>"/dev/tcp/localhost/$PORT") 2>/dev/null; then
	java -cp "$CP" -DGEODESK_HOME="$GEODESK_HOME" gdkserver.GdkServer &
	SERVER=$!
	trap 'kill $SERVER 2>/dev/null' EXIT
	until (exec 3<>"/dev/tcp/localhost/$PORT") 2>/dev/null; do sleep 0.5; done
fi
# the optional flow entries (Edit xtra script, Open Files View, Move To Folder) are switched on
java -cp "$CP" -DGEODESK_HOME="$GEODESK_HOME" -DAPPLIDISTRIB="$GEODESK_HOME" -Dpulse.flow.xtra=enabled -Dpulse.fileview.enabled=true \
	-Dpulse.flow.move_to_folder=enabled com.rentatix.gaia.application.geodesk3.GeoDesk "$@"
