package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each job of the plug-in, run as a user runs the example (README), in two launches on the test data. */
public class JobsTest {
	/**
	 * This prefix plus a command name is the id that the run action executes through the handler
	 * service.
	 */
	private static final String BY = "com.ibm.workplace.search.common.searchby.";
	private static final String MAIL = "notes:///AAAA0000BBBB1111";
	/**
	 * These search URLs end with an empty query; the assertions append the encoded query text.
	 */
	private static final String SENT_SEARCH = MAIL + "/($Sent)?SearchView&Query=";
	private static final String MAIL_SEARCH = MAIL + "/$All?SearchView&Query=";

	private static String mail;
	private static String v11;
	/**
	 * Each run overwrites this field, so after launch() it holds only the exit code of the second,
	 * v11, launch.
	 */
	private static int v11Exit;

	@BeforeClass
	public static void launch() throws Exception {
		// Each action word takes the arguments that runActions reads after it. For example, select
		// takes a row number, and search takes a URL, a text and a scope, where "" means no scope.
		// The upper-cased URL and the blank URL searches are checked further down.
		mail = run(false, "menu", "select", "1", "run", BY + "BySender", "select", "2", "run", BY + "BySender", "select", "3", "run",
				BY + "BySender", "select", "1", "run", BY + "bySubject", "select", "3", "run", BY + "bySubject", "folder", "Sent", "menu",
				"select", "1", "run", BY + "byRecipient", "folder", "Drafts", "select", "1", "run", BY + "byRecipient", "folder", "Trash",
				"menu", "folder", "Chat History", "menu", "search", SENT_SEARCH, "plan & launch", "Sent", "search",
				SENT_SEARCH.toUpperCase(), "again", "", "search", " ", "nothing", "", "folder", "Inbox", "restore", "old plan");
		// The second launch, with the other theme: an advanced subject query, a search on a
		// frameset URL and one on another database's URL, then a menu of the active view.
		v11 = run(true, "advanced", "wg: aw: Next  steps", "search", "notes:///0000000000000E00/MailFS?OpenFrameset", "quick", "",
				"search", "notes:///CCCC0000DDDD2222/$All?SearchView&Query=", "other", "", "menu");
	}

	/**
	 * target/example.jar and src/test/resources are relative paths, so the tests expect the
	 * example module folder as the working directory.
	 */
	private static String run(boolean v11Theme, String... actions) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Dmail.database=src/test/resources/mail.txt", "-Dmail.directory=src/test/resources/directory.txt",
				"-Dv11.theme=" + v11Theme, "-jar", "target/example.jar"));
		command.addAll(Arrays.asList(actions));
		File out = File.createTempFile("example", ".out");
		// Standard error goes into the same file, so stack traces of failed actions are printed
		// with the rest of the output.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue("the example ended", process.waitFor(3, TimeUnit.MINUTES));
		v11Exit = process.exitValue();
		// The leading newline lets a search match "\n" plus a text even on the first printed line.
		String output = "\n" + Files.readString(out.toPath());
		System.out.println(output);
		return output;
	}

	// The output from the line that starts with start up to the next view shown.
	private static String after(String output, String start) {
		// When start is missing, indexOf gives -1 and the substring starts at 0, so the whole
		// output is returned.
		String rest = output.substring(output.indexOf("\n" + start) + 1);
		// The cut is made before the next line that starts with "view shows "; with no such line,
		// the rest runs to the end.
		int end = rest.indexOf("\nview shows ");
		return end < 0 ? rest : rest.substring(0, end);
	}

	@Test
	public void pluginStartsAndNamesItsJobsFromPluginProperties() throws Exception {
		// Only the v11 launch's exit code is at hand here.
		assertEquals(0, v11Exit);
		Properties texts = new Properties();
		// The expected job names are read from the plug-in's properties file one folder up, so the
		// test follows any change of those texts.
		texts.load(new FileReader("../plugin.properties"));
		// Each name must be a whole printed line after "job ", as the client's scheduled listener
		// prints it.
		for (String key : new String[] { "ApplicationSearchAction.searching", "SearchByCmds.SearchingJob", "SearchByCmds.FetchingJob" })
			assertTrue(key, mail.contains("job " + texts.getProperty(key) + "\n"));
	}

	@Test
	public void searchOpensAViewWithTheEncodedQueryOrGoesToTheViewThatShowsTheUrl() {
		// The space and the & of the query are percent-encoded in the view URL: "plan & launch"
		// becomes plan%20%26%20launch.
		String view = SENT_SEARCH + "plan%20%26%20launch";
		assertTrue(mail.contains("title plan & launch - Sent\nview shows " + view + " of " + SENT_SEARCH + ", after a search, reading pane collapsed\n"));
		assertTrue(mail.contains("search bar of " + view + " <- \"\" (searchfromjava)\n"));
		// The search on the upper-cased URL is expected to reach the same view as the lower-case
		// one.
		assertTrue(mail.contains("\ntitle again\n") && mail.contains("search bar of " + view + " <- \"again\"\n"));
		// The search on a blank URL must leave no trace in the output.
		assertFalse(mail.contains("nothing"));
		// V11 and the mail bookmark: the All Documents view opens and the search stays on the mail view,
		// past the calendar view that is not created yet.
		assertTrue(v11.contains("open " + MAIL + "/$All?OpenView\n"));
		assertTrue(v11.contains("\ntitle quick\n") && v11.contains("search bar of " + MAIL + "/($Inbox) <- \"quick\"\n"));
	}

	@Test
	public void restoredSearchSearchesTheSavedUrlAndFolder() {
		assertTrue(mail.contains("title old plan - Inbox\nview shows " + MAIL_SEARCH + "old%20plan of " + MAIL_SEARCH
				+ ", after a search, reading pane collapsed\n"));
	}

	@Test
	public void searchBarOfEachViewGetsItsQueriesInOrder() {
		String bar = "search bar of " + MAIL + "/($Inbox) <- \"([From] CONTAINS (\"";
		// The Search by Sender runs on rows 1, 2 and 3 must reach the Inbox search bar in that
		// order.
		assertTrue(mail.indexOf(bar + "erin") < mail.indexOf(bar + "Zoe"));
		assertTrue(mail.indexOf(bar + "Zoe") < mail.indexOf(bar + "Nobody"));
		String view = "search bar of " + SENT_SEARCH + "plan%20%26%20launch <- ";
		assertTrue(mail.indexOf(view + "\"\" (searchfromjava)") < mail.indexOf(view + "\"again\""));
	}

	@Test
	public void searchBySenderOrRecipientLooksTheNameUp() {
		String from = "search bar of " + MAIL + "/($Inbox) <- \"([From] CONTAINS (\"";
		// Exact, then wildcard, then the name itself.
		assertTrue(mail.contains(from + "erin@home.example\" OR \"Erin Gray\" OR \"erin@test.example\" OR \"egray\"))\"\n"));
		assertTrue(mail.contains(from + "Zoe Park\" OR \"zoe@test.example\" OR \"zpark\"))\"\n"));
		assertTrue(mail.contains(from + "Nobody Known\"))\"\n"));
		// In Sent the recipient search queries SendTo, and in Drafts (below) it queries
		// EnterSendTo.
		assertTrue(mail.contains("<- \"([SendTo] CONTAINS (\"erin@home.example\" OR \"Erin Gray\" OR \"erin@test.example\" OR \"egray\"))\"\n"));
		assertTrue(mail.contains(MAIL + "/($Drafts) <- \"([EnterSendTo] CONTAINS (\"Gina Long\" OR \"gina@test.example\" OR \"glong\"))\"\n"));
	}

	@Test
	public void searchBySubjectRemovesThePrefixesAndSplitsTheSubject() {
		String bar = "search bar of " + MAIL + "/($Inbox) <- ";
		// The sort prefixes are fetched in one job just before the search job runs, and the words
		// of the subject are joined by AND.
		assertTrue(mail.contains("job Fetching the sort prefixes\njob Searching the application\n" + bar
				+ "\"([Subject] CONTAINS (\"Plan\" AND \"for\" AND \"launch\"))\"\n"));
		assertTrue(mail.contains(bar + "\"([Subject] CONTAINS (\"Hello\"))\"\n"));
	}

	@Test
	public void advancedSearchSubjectQueryUsesTheMailDatabasesPrefixes() {
		assertTrue(v11.contains("job Fetching the sort prefixes\nadvanced ([Subject] CONTAINS (\"Next\" AND \"steps\"))\n"));
	}

	@Test
	public void searchByMenuShowsItemsByFolder() {
		// Only the output from this view up to the next view shown is checked, so a menu printed
		// in another folder does not count.
		String inbox = after(mail, "view shows " + MAIL + "/($Inbox)");
		assertTrue(inbox.contains("menu > Search by\nmenu > Search by > Sender\nmenu > Search by > Subject\n"));
		assertFalse(inbox.contains("Recipient"));
		String sent = after(mail, "view shows " + MAIL + "/($Sent)");
		assertTrue(sent.contains("menu > Search by\nmenu > Search by > Subject\nmenu > Search by > Recipient\n"));
		assertFalse(sent.contains("Sender"));
		// For Trash and Chat History, not a single menu item line is printed.
		assertFalse(after(mail, "view shows " + MAIL + "/($TRASH)").contains("menu"));
		assertFalse(after(mail, "view shows " + MAIL + "/Chat%20History").contains("menu"));
		// A view of another database than the mail database shows no Search by menu.
		assertFalse(v11.contains("menu"));
	}
}
