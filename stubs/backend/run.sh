#!/bin/bash
# Starts the replacement backend (stubs/backend, the stand-in for the app's own server) on 127.0.0.1:$BACKEND_PORT,
# runs the given command (a Maven call), then stops the backend. Used by the README's test and start commands.
# BUILD_DIR (default target) is where Maven builds and where the backend's classes, log and certificate go.
set -u
cd "$(dirname "$0")/../.."
PORT=${BACKEND_PORT:-18080}
DIR=${BUILD_DIR:-$PWD/target}
mkdir -p "$DIR/backend"
javac -encoding UTF-8 -d "$DIR/backend" stubs/backend/*.java || exit 1
java -Dbackend.apk="$DIR/client.apk" -cp "$DIR/backend" Backend "$PORT" "$DIR/backend.jks" changeit > "$DIR/backend.log" 2>&1 &
BPID=$!
trap 'kill $BPID 2>/dev/null' EXIT
for i in $(seq 1 150); do
  (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && [ -f "$DIR/backend.jks" ] && break
  sleep 0.2
done
"$@" -Dbackend.port="$PORT" -Dbuild.dir="$DIR"
