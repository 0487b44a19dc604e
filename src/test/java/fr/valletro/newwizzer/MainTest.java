package fr.valletro.newwizzer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Host;
import standin.Host.Sender;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;
	private File data;

	@Before
	public void enable() throws Exception {
		// This runs again from restartWith, making a new plug-in instance that starts from
		// whatever files the folder holds at that moment.
		host = new Host(getClass().getClassLoader(), folder.getRoot());
		data = new File(folder.getRoot(), "NewWizzer");
	}

	private void restartWith(String config) throws Exception {
		// The file is written before enable so that the new instance reads it; this relies on the
		// folder that the first enable created.
		write("config.yml", config);
		enable();
	}

	private void write(String file, String text) throws Exception {
		Files.write(new File(data, file).toPath(), text.getBytes("UTF-8"));
	}

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(data, file).toPath()), "UTF-8");
	}

	@Test
	public void enableWritesTheDefaultsAndReadsTheSettings() throws Exception {
		assertTrue(read("config.yml").contains("cooldown-time: 5"));
		assertTrue(read("en.yml").contains("wizzSend: "));
		restartWith("language: fr\ncooldown-time: 7\n");
		host.dispatch(host.console, "wizzcooldown");
		assertEquals(asList("§aCooldown actuel : 7"), host.console.received);
	}

	@Test
	public void wizzPlaysTheSoundToBothAndTellsBoth() {
		Sender alice = host.join("alice", "wizzer.use"), bob = host.join("bob");
		host.dispatch(alice, "wizz", "bob");
		assertEquals(asList("hears SOUND_2", "§aYou send a wizz to bob"), alice.received);
		assertEquals(asList("hears SOUND_2", "§aYou receive a wizz from alice"), bob.received);
	}

	@Test
	public void wizzAloneWizzesThePlayerAndRefusesTheConsole() {
		Sender alice = host.join("alice", "wizzer.use");
		host.dispatch(alice, "wizz");
		host.dispatch(host.console, "wizz");
		assertEquals(asList("hears SOUND_2", "§aYou send a wizz to yourself..."), alice.received);
		assertEquals(asList("§cYou did an argument error, retry !"), host.console.received);
	}

	@Test
	public void wizzallWizzesEveryOnlinePlayer() {
		Sender alice = host.join("alice", "wizzer.wizzall"), bob = host.join("bob");
		host.dispatch(alice, "wizzall");
		// Alice is online too, so after her own confirmation she also gets the wizz as a receiver,
		// sound first.
		assertEquals(asList("§aYou send a wizz to everyone !", "hears SOUND_2", "§aYou receive a wizz from alice"), alice.received);
		assertEquals(asList("hears SOUND_2", "§aYou receive a wizz from alice"), bob.received);
	}

	@Test
	public void reloadRereadsTheLanguageAndForgetsTheCooldowns() throws Exception {
		Sender alice = host.join("alice", "wizzer.use"), bob = host.join("bob");
		host.dispatch(alice, "wizz", "bob");
		write("en.yml", "wizzReload: Reloaded\n");
		host.dispatch(host.console, "wizzreload");
		host.dispatch(alice, "wizz", "bob");
		assertEquals(asList("Reloaded"), host.console.received);
		// Bob gets 2 entries per wizz. A total of 4 means the second wizz, sent right away, was
		// not held back by the cooldown that the first one started.
		assertEquals(4, bob.received.size());
	}

	@Test
	public void cooldownIsToldAndSaved() throws Exception {
		host.dispatch(host.console, "wizzcooldown");
		host.dispatch(host.console, "wizzcooldown", "30");
		assertEquals(asList("§aCurrent cooldown : 5", "§aCooldown updated - Configuration reloaded !"), host.console.received);
		assertTrue(read("config.yml").contains("cooldown-time: 30"));
	}

	@Test
	public void wizzlangSwitchesTheLanguageOrFallsBackOnEnglish() throws Exception {
		host.dispatch(host.console, "wizzlang", "fr");
		assertTrue(read("config.yml").contains("language: fr"));
		host.dispatch(host.console, "wizzlang", "xx");
		assertEquals(asList("§aLangue mise à jour - Configuration rechargée !",
				"§aLanguage updated - Configuration reloaded !"), host.console.received);
	}

	@Test
	public void disableSavesTheConfig() throws Exception {
		new File(data, "config.yml").delete();
		host.plugin.onDisable();
		assertTrue(read("config.yml").contains("language: en"));
	}

	@Test
	public void missingPermissionsAreRefused() {
		Sender carol = host.join("carol"), bob = host.join("bob");
		for (String command : asList("wizz", "wizzall", "wizzreload", "wizzcooldown", "wizzlang")) {
			host.dispatch(carol, command, "bob");
		}
		// There are five commands but exactly four refusals, so one of them sends carol nothing at
		// all. Bob's empty list shows that no wizz reached him.
		assertEquals(Collections.nCopies(4, "§cYou don't have permission !"), carol.received);
		assertEquals(asList(), bob.received);
	}

	@Test
	public void cooldownHoldsBackASecondWizzUnlessNocooldown() {
		Sender alice = host.join("alice", "wizzer.use"), dave = host.join("dave", "wizzer.use", "wizzer.nocooldown");
		host.join("bob");
		for (int i = 0; i < 2; i++) {
			host.dispatch(alice, "wizz", "bob");
			host.dispatch(dave, "wizz", "bob");
		}
		// Index 2 is alice's third message: the sound and text of her first wizz come before the
		// refusal of her second.
		assertEquals("§cYou have to wait the end of the cooldown to wizz again !", alice.received.get(2));
		// Dave's second wizz fills entries 2 and 3 with the same sound-then-text pair as his
		// first.
		assertEquals("§aYou send a wizz to bob", dave.received.get(3));
	}

	@Test
	public void wrongTargetsAreRefused() {
		Sender alice = host.join("alice", "wizzer.use");
		host.dispatch(alice, "wizz", "bob", "carol");
		host.dispatch(alice, "wizz", "nobody");
		// The usage line comes from plugin.yml, which the host sends only when onCommand returns
		// false.
		assertEquals(asList("§cYou can't wizz multiple target. Retry with only one target.", "/wizz [player]",
				"Pseudo nobody introuvable. Reessayez avec un pseudo correct"), alice.received);
	}

	@Test
	public void senderSoundsFollowTheSettings() throws Exception {
		restartWith("wizz-sound1: 159\nwizz-sound2: 0\nsender-receive-wizz: false\n");
		Sender alice = host.join("alice", "wizzer.use"), bob = host.join("bob");
		host.dispatch(alice, "wizz", "bob");
		host.dispatch(alice, "wizz");
		// With sender-receive-wizz false, alice hears nothing, and her wizz to herself adds no
		// message at all.
		assertEquals(asList("§aYou send a wizz to bob"), alice.received);
		assertEquals(asList("hears SOUND_0", "§aYou receive a wizz from alice"), bob.received);
	}

	@Test
	public void adminCommandsRefuseWrongArgumentCounts() {
		host.dispatch(host.console, "wizzreload", "x");
		host.dispatch(host.console, "wizzcooldown", "1", "2");
		host.dispatch(host.console, "wizzlang");
		// Each call gets exactly one reply and no usage line, so the plug-in answers all three
		// itself and never returns false.
		assertEquals(Collections.nCopies(3, "§cYou did an argument error, retry !"), host.console.received);
	}
}
