#!/usr/bin/env bash
# Starts the game as single-player on the stand-in host (see README): builds the mod if needed,
# then reads commands from standard input. The world lives in run/<world>, default run/world.
set -e
cd "$(dirname "$0")"
export JAVA_HOME="$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)"
mvn -q -B -Dmaven.test.skip=true package >&2
mkdir -p run
cd run
exec "$JAVA_HOME/bin/java" -javaagent:../target/vanillaprogression-1.7.0-agent.jar=CLIENT \
    -cp "../target/classes:$(cat ../target/classpath.txt)" standin.Main "${1:-world}"
