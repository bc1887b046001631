#!/bin/bash
# Starts the Eclipse IDE workbench with this plug-in installed.
# Builds the plug-in jar when a source is newer, gathers the IDE bundles from Maven Central into
# target/ide/plugins, writes target/ide/configuration/config.ini and launches the workbench on
# target/ide/workspace (or $WORKSPACE), under Xvfb when no DISPLAY is set.
set -e
cd "$(dirname "$0")"
ROOT=$PWD
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
RUN=$ROOT/target/ide
PLUGINS=$RUN/plugins
JAR=target/com.ibm.cics.ep.editor-1.0.0.jar

if [ ! -f $JAR ] || [ -n "$(find src/main stubs plugin.xml META-INF icons -newer $JAR -print -quit)" ]; then
	mvn -q -B -DskipTests package
fi

if [ ! -f $PLUGINS/.complete ]; then
	rm -rf $PLUGINS
	mvn -q -B dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=$PLUGINS
	# batik is no OSGi bundle on Maven Central: wrap its jars into the org.apache.batik.css bundle
	WRAP=$RUN/batik
	rm -rf $WRAP && mkdir -p $WRAP
	mv $PLUGINS/batik-*.jar $PLUGINS/xmlgraphics-commons-*.jar $PLUGINS/xml-apis-ext-*.jar $WRAP/
	(
		cd $WRAP
		inner=$(ls *.jar)
		packages=$(for j in $inner; do $JAVA_HOME/bin/jar tf $j | grep '\.class$'; done | sed 's|/[^/]*$||' | sort -u | tr / .)
		{
			echo "Manifest-Version: 1.0"
			echo "Bundle-ManifestVersion: 2"
			echo "Bundle-SymbolicName: org.apache.batik.css"
			echo "Bundle-Version: 1.19.0"
			echo "Bundle-ClassPath: ."
			for j in $inner; do echo " ,$j"; done
			echo "Export-Package: org.w3c.css.sac;version=\"1.3.0\""
			for p in $packages; do [ "$p" = org.w3c.css.sac ] || echo " ,$p;version=\"1.19.0\""; done
		} > MANIFEST.MF
		$JAVA_HOME/bin/jar cfm $PLUGINS/org.apache.batik.css-1.19.0.jar MANIFEST.MF $inner
	)
	touch $PLUGINS/.complete
fi
cp $JAR $PLUGINS/com.ibm.cics.ep.editor-1.0.0.jar

OSGI=$(cd $PLUGINS && ls org.eclipse.osgi-*.jar)
LAUNCHER=$(cd $PLUGINS && ls org.eclipse.equinox.launcher-*.jar)
mkdir -p $RUN/configuration
{
	echo -n "osgi.bundles="
	first=1
	for j in $(cd $PLUGINS && ls *.jar | grep -v -e "^$OSGI$" -e "^$LAUNCHER$"); do
		case $j in
			org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.dynamic.bundle-*) start="@2:start" ;;
			org.eclipse.core.runtime-*) start="@start" ;;
			*) start="" ;;
		esac
		[ $first = 1 ] || echo -n ","
		echo -n "reference:file:$j$start"
		first=0
	done
	echo
	echo "osgi.bundles.defaultStartLevel=4"
	echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > $RUN/configuration/config.ini

if [ -z "$DISPLAY" ]; then
	export DISPLAY=:77
	Xvfb $DISPLAY -screen 0 1280x900x24 -nolisten tcp >/dev/null 2>&1 &
	XVFB=$!
	trap 'kill $XVFB' EXIT
	sleep 2
fi

cd $RUN
$JAVA_HOME/bin/java --enable-native-access=ALL-UNNAMED -Dosgi.framework=file:plugins/$OSGI \
	-jar plugins/$LAUNCHER -configuration file:$RUN/configuration -data ${WORKSPACE:-$RUN/workspace} \
	-consoleLog -clean "$@"
