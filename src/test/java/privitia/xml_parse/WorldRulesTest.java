/*
 * Tests the rule engine of the sample world through its repositories: assignments, conditions,
 * decisions, actions and role actions, value lookups, parsing of other world files, and saving.
 * Before each test a fresh load builds a value and a behaviour repository, sets them as the static
 * REPOSITORY instances, parses behaviour before resources and adds a Guard user u1 and a Thief
 * user u2. Static helpers such as Assign.doAssign, Condition and Decision take no repository
 * argument, so every test runs against that load. Some tests also set static Main fields, which
 * value lookups read.
 */
package privitia.xml_parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import privitia.Main;
import privitia.usr.RoleAction;
import privitia.usr.User;
import privitia.utils.PrivitiaException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** The rules the jobs rest on, on the sample world as the server loads it. */
public class WorldRulesTest {

  ValueRepository values;
  BehaviourRepository behaviour;

  /**
   * The repositories are set up in this order: server mode, clear, then the static REPOSITORY
   * fields, then parsing. Users are added last, after the roles they name have been parsed.
   */
  @Before
  public void loadTheSampleWorld() {
    values = new ValueRepository();
    behaviour = new BehaviourRepository(values);
    behaviour.doItServerRepository(true);
    behaviour.clear();
    BehaviourRepository.REPOSITORY = behaviour;
    ValueRepository.REPOSITORY = values;
    // Behaviour goes first because TheParser is handed the behaviour repository along with the
    // value repository.
    new TheParser2("xmlfiles/behaviour.xml", behaviour);
    new TheParser("xmlfiles/resources.xml", values, behaviour);
    values.addUser(new User("u1", "u1", "Guard", "h1"));
    values.addUser(new User("u2", "u2", "Thief", "h2"));
    // With u1 as the acting user and u2 as the target, a plain variable name resolves to u1 and a
    // role prefix such as Thief resolves to u2.
    behaviour.fromUser = values.getUser("u1");
    behaviour.toUser = values.getUser("u2");
  }

  Variable variable(String name) {
    return (Variable) behaviour.variables.get(name);
  }

  int value(String name) {
    return variable(name).value;
  }

  /**
   * Passes only when BadAssignException is thrown. The AssertionError from fail is not that type,
   * so it escapes the catch and fails the test.
   */
  static void refused(String assign) {
    try {
      Assign.doAssign(assign);
      fail(assign);
    } catch (BadAssignException expected) {
    }
  }

  /**
   * Trace: noise=4, light=4, then 4+3=7, 7-4=3, 3*4=12, 12/5=2 by integer division. "^" is not an
   * operator, so doAssign returns false and light stays 2.
   */
  @Test
  public void assignForms() throws Exception {
    assertTrue(Assign.doAssign("BehSpace.noise=4"));
    assertTrue(variable("BehSpace.noise").changed);
    Assign.doAssign("BehSpace.light=BehSpace.noise");
    assertEquals(4, value("BehSpace.light"));
    Assign.doAssign("BehSpace.light=BehSpace.light+3");
    assertEquals(7, value("BehSpace.light"));
    Assign.doAssign("BehSpace.light=BehSpace.light-BehSpace.noise");
    assertEquals(3, value("BehSpace.light"));
    Assign.doAssign("BehSpace.light=BehSpace.light*4");
    assertEquals(12, value("BehSpace.light"));
    Assign.doAssign("BehSpace.light=BehSpace.light/5");
    assertEquals(2, value("BehSpace.light"));
    assertFalse(Assign.doAssign("BehSpace.light=BehSpace.light^2"));
    assertEquals(2, value("BehSpace.light"));
    // a plain name is the acting user's, a role's name the user's with that role
    Assign.doAssign("alarm=5");
    Assign.doAssign("Thief.loot=Guard.alarm+1");
    assertEquals(5, value("u1.alarm"));
    assertEquals(6, value("u2.loot"));
    // Refused forms: a non-numeric right side, an empty right side, and a line with no "=".
    refused("BehSpace.light=lots");
    refused("BehSpace.light=");
    refused("JUMP hall");
  }

  /**
   * Builds a Condition by setting its fields directly, without going through the parser.
   */
  static Condition condition(String left, String operator, String right, String trueCase, String falseCase) {
    Condition c = new Condition();
    c.leftVar = left;
    c.operator = operator;
    c.rightVar = right;
    c.trueCase = trueCase;
    c.falseCase = falseCase;
    return c;
  }

  @Test
  public void conditionOperators() throws Exception {
    // light has not been assigned since the load, so checkCondition gives -1. doCondition still
    // returns true but runs neither case, and noise stays 0.
    Condition c = condition("BehSpace.light", "=", "2", "BehSpace.noise=1", "BehSpace.noise=2");
    assertEquals(-1, c.checkCondition());
    assertTrue(c.doCondition());
    assertEquals(0, value("BehSpace.noise"));

    // Assigning light marks it changed, so the checks below give 1 or 0 instead of -1.
    Assign.doAssign("BehSpace.light=2");
    // Each row holds an operator, a right side and the expected result with light at 2. An unknown
    // operator such as "~" gives 0. A right side may be an expression, but one using "^" gives 0.
    String[][] cases = {{"=", "2", "1"}, {"=", "3", "0"}, {">", "1", "1"}, {">", "2", "0"},
        {"<", "3", "1"}, {"<", "2", "0"}, {">=", "2", "1"}, {">=", "3", "0"}, {"<=", "2", "1"},
        {"<=", "1", "0"}, {"!=", "1", "1"}, {"!=", "2", "0"}, {"~", "2", "0"},
        {"=", "BehSpace.noise+2", "1"}, {"=", "BehSpace.light*1", "1"}, {"=", "BehSpace.light^2", "0"}};
    for (String[] k : cases)
      assertEquals(k[0] + k[1], Integer.parseInt(k[2]), condition("BehSpace.light", k[0], k[1], "", "").checkCondition());

    condition("BehSpace.light", "=", "2", "BehSpace.noise=1", "BehSpace.noise=2").doCondition();
    assertEquals(1, value("BehSpace.noise"));
    condition("BehSpace.light", "=", "5", "BehSpace.noise=1", "BehSpace.noise=2").doCondition();
    assertEquals(2, value("BehSpace.noise"));
    // A false case of " null " runs nothing, so noise keeps the 2 from the line above.
    condition("BehSpace.light", "=", "5", "BehSpace.noise=1", " null ").doCondition();
    assertEquals(2, value("BehSpace.noise"));
    try {
      // A non-numeric right side throws, unlike an unknown operator or "^", which only give 0.
      condition("BehSpace.light", "=", "two", "", "").checkCondition();
      fail();
    } catch (BadConditionException expected) {
    }
  }

  static Decision decision(String left, String operator, String right) {
    Decision d = new Decision();
    d.leftVar = left;
    d.operator = operator;
    d.rightVar = right;
    return d;
  }

  /**
   * Decision results follow the same three values as conditions: -1 while the left variable is
   * unchanged, then 1 or 0.
   */
  @Test
  public void decisionsAndRoleActionsAllowed() throws Exception {
    assertEquals("[Arrest]", values.getUser("u1").getActiveRoleActionsNames().toString());
    RoleAction action = new RoleAction("Wave");
    // An action with no decisions is allowed.
    assertTrue(action.isAllowed());
    action.decisions.add(decision("BehSpace.light", ">", "0"));
    assertTrue(action.isAllowed()); // the variable has not changed: -1

    Assign.doAssign("BehSpace.light=3");
    assertEquals(1, decision("BehSpace.light", ">", "0").getValue());
    // With light at 3 and noise at 0: 3<=0+2 is 0, and 3!=0/1 is 1.
    assertEquals(0, decision("BehSpace.light", "<=", "BehSpace.noise+2").getValue());
    assertEquals(1, decision("BehSpace.light", "!=", "BehSpace.noise/1").getValue());
    // Once light has changed, any decision that gives 1, 0 or cannot be read blocks the action.
    // Only -1 lets it through.
    assertFalse(action.isAllowed()); // a holding decision blocks
    action.decisions.set(0, decision("BehSpace.light", "<", "0"));
    assertFalse(action.isAllowed()); // so does one that fails
    action.decisions.set(0, decision("BehSpace.light", "<", "none"));
    assertFalse(action.isAllowed());
    // u1's Arrest is listed as active at load but no longer once light has changed.
    assertEquals("[]", values.getUser("u1").getActiveRoleActionsNames().toString());
  }

  /**
   * addUser gives the user its own copies of the role's variables, such as u1.alarm and u1.one. In
   * copied assign values and condition left sides, the role's names become the user's. An assign
   * target such as Guard.alarm, a reference to another role such as Thief.caught, and space
   * variables stay as written.
   */
  @Test
  public void addUserCopiesTheRoleForTheUser() {
    User u1 = values.getUser("u1");
    assertTrue(variable("u1.alarm").isUserVariable);
    assertEquals(1, value("u1.one"));
    RoleAction arrest = u1.getRoleAction("ARREST");
    assertEquals("Guard.alarm", ((Assign) arrest.assigns.get(0)).variable);
    assertEquals("u1.alarm+u1.one", ((Assign) arrest.assigns.get(0)).value);
    privitia.usr.ActionResult result = (privitia.usr.ActionResult) arrest.actionResults.get(0);
    assertEquals("Thief.caught+1", ((Assign) result.assigns.get(0)).value);
    Condition c = (Condition) u1.conditions.get(0);
    assertEquals("u1.alarm", c.leftVar);
    assertEquals("BehSpace.noise+1", c.rightVar);
    // A second user with an existing id is refused, and u1 keeps its single role action.
    assertFalse(values.addUser(new User("u1", "u1", "Thief", "h3")));
    assertEquals(1, u1.roleActions.size());

    values.deleteUser("u2");
    assertFalse(behaviour.variables.containsKey("u2.loot"));
    // The replace calls turn usersID's "[u1]" into the quoted form "[\"u1\"]" for the comparison.
    assertEquals("[\"u1\"]", values.usersID.toString().replace("[", "[\"").replace("]", "\"]"));
    values.clear();
    assertTrue(values.getUsers().isEmpty());
  }

  /**
   * doAction keys read user_resource_action, and doRoleAction keys read from_to_action.
   */
  @Test
  public void actionsAndRoleActions() throws Exception {
    behaviour.doAction("u1_door1_Open");
    assertEquals(1, value("u1.alarm"));
    // Opening door1 as the Guard applies only the Guard's result. The noise change belongs to the
    // Thief's result.
    assertEquals(0, value("BehSpace.noise")); // the Thief's result is not the Guard's
    behaviour.doRoleAction("u2_u1_Distract");
    assertEquals(1, value("u2.loot"));
    assertEquals(0, value("u1.alarm"));
    // An unknown role action is skipped silently, while doAction on the key below throws
    // PrivitiaException.
    behaviour.doRoleAction("u2_u1_Fly"); // an unknown role action does nothing
    try {
      behaviour.doAction("u1_door1New0_Fly");
      fail();
    } catch (PrivitiaException expected) {
    }
  }

  @Test
  public void loadRenamesTheResourceAndConditionsFire() throws Exception {
    // The Thief opening door1 replaces it with door1New0, which has the open door's class, image
    // and text. The old id then answers "!ERROR", and the new id is listed last in ALLRESOURCES.
    behaviour.doAction("u2_door1_Open");
    assertEquals("[\"box1\",\"quiz1\",\"guide1\",\"door1New0\"]", values.getValue("ALLRESOURCES"));
    assertEquals("!ERROR", values.getValue("door1_ID"));
    assertEquals("OpenDoor", values.getValue("door1New0_inClass"));
    assertEquals("door_open.png", values.getValue("door1New0_imageName"));
    assertEquals("Oak door (open)", values.getValue("door1New0_textDescription"));
    assertEquals(1, value("BehSpace.light"));
    assertEquals(1, value("BehSpace.noise"));

    // Closing renames it again with the next number, door1New1, and sets light to 0 and noise to
    // 2.
    behaviour.doAction("u2_door1New0_Close");
    assertEquals("door1New1", values.getValue("door1New1_ID"));
    assertEquals("Oak door (closed)", values.getValue("door1New1_textDescription"));
    assertEquals(0, value("BehSpace.light"));
    assertEquals(2, value("BehSpace.noise"));

    // Take removes box1 and adds one to the Thief's loot.
    behaviour.doAction("u2_box1_Take");
    assertEquals("!ERROR", values.getValue("box1_ID"));
    assertEquals(1, value("u2.loot"));
  }

  /**
   * Lookup keys read id_property. The Actions list depends on Main.currentRoleName, so box1 offers
   * Take only to a Thief.
   */
  @Test
  public void valueForms() {
    assertEquals("hall", values.getValue("allspaces"));
    assertEquals("[ph1,ph2]", values.getValue("hall_ListOfPlaceHolders"));
    assertEquals("[]", values.getValue("hall_Actions"));
    assertEquals("(640,480)", values.getValue("hall_Size"));
    Main.currentRoleName = "Thief";
    assertEquals("[Take]", values.getValue("box1_Actions"));
    Main.currentRoleName = "Guard";
    assertEquals("[]", values.getValue("box1_Actions"));
    assertEquals("[Open]", values.getValue("door1_Actions"));
    assertEquals("[door_closed.png,(100,200),(80,160),creak.wav,fade,500]", values.getValue("door1_frame0"));
    assertEquals("2", values.getValue("door1_numOfFrames"));
    assertEquals("['Is the door open?','Yes','No']", values.getValue("quiz1_Question1"));
    assertEquals("FALSE", values.getValue("quiz1_audit"));
    assertEquals("['tour.avi']", values.getValue("guide1_Page0_LayoutVideo"));
    assertEquals("intro", values.getValue("guide1_Page0_LayoutID"));
    assertEquals("welcome.wav", values.getValue("guide1_Page0_Sound"));
    assertEquals("npc", values.getValue("statue_type"));
    // Frames or pages out of range, non-numeric indexes, unknown properties and unknown ids all
    // answer "!ERROR".
    for (String wrong : new String[] {"door1_Frame2", "door1_FrameX", "quiz1_Question9",
        "guide1_Page1_LayoutText", "guide1_PageX_Sound", "guide1_Page0_Title", "door1_colour",
        "nothing_ID", "u1_name", "ALLTHINGS"})
      assertEquals(wrong, "!ERROR", values.getValue(wrong));

    // ALLUSERS is empty unless Main.currentInPublic is true.
    Main.currentInPublic = false;
    assertEquals("[]", values.getValue("ALLUSERS"));
    Main.currentInPublic = true;
    assertEquals("[\"u1_Guard\",\"u2_Thief\"]", values.getValue("ALLUSERS"));
    // ALLVARIABLES lists only selected variables, each as name_value, for example noise at 0 gives
    // "noise_0".
    assertEquals("[]", values.getValue("ALLVARIABLES"));
    variable("BehSpace.noise").selected = true;
    assertEquals("[\"noise_0\"]", values.getValue("ALLVARIABLES"));
    Main.currentUserName = "u2";
    // USERVARIABLES gives Main.currentUserName's variables; u2 has three.
    assertEquals(3, values.getValue("USERVARIABLES").split(",").length);
    assertEquals("", values.getValue("ACTIONMESSAGE"));
  }

  /**
   * Writes the XML into a new temporary directory next to a copy of its DTD, so the relative
   * SYSTEM id resolves when the validating parser reads it.
   */
  static Path world(String dtd, String xml) throws Exception {
    Path dir = Files.createTempDirectory("world");
    Files.copy(Path.of("xmlfiles", dtd), dir.resolve(dtd));
    return Files.writeString(dir.resolve("world.xml"), "<?xml version=\"1.0\"?>" + xml);
  }

  @Test
  public void otherWorldFiles() throws Exception {
    BehaviourRepository read = new BehaviourRepository(new ValueRepository());
    new TheParser2(world("Behaviour.dtd", "<!DOCTYPE Behaviours SYSTEM \"Behaviour.dtd\"><Behaviours>"
        + "<Behaviour ID=\"BehKitchen\"/><Role name=\"Cook\"><Variable name=\"salt\" value=\"2\"/></Role>"
        + "<Behaviour ID=\"BehSpace\"><Variable name=\"steam\" value=\"3\"/></Behaviour></Behaviours>").toString(), read);
    // The Cook role keeps its variable inside the role. BehSpace's variable is stored as
    // BehSpace.steam and is the only space variable; the empty BehKitchen adds none.
    assertEquals(1, ((privitia.usr.Role) read.roles.get("Cook")).variables.size());
    assertEquals(3, ((Variable) read.variables.get("BehSpace.steam")).value);
    assertEquals(1, read.spaceVariables.size());

    ValueRepository kitchen = new ValueRepository();
    String place = "<position X=\"0\" Y=\"0\"/><size width=\"1\" height=\"1\"/>";
    new TheParser(world("Resources.dtd", "<!DOCTYPE Resources SYSTEM \"Resources.dtd\"><Resources>"
        + "<Space ID=\"kitchen\">" + place + "</Space><Resource><Questioner>"
        + "<DefaultResource ID=\"quiz\" inClass=\"none\">" + place + "</DefaultResource><Question text=\"On the table?\">"
        + "<Answer>Salt &amp; pepper</Answer><Answer>Bread</Answer></Question></Questioner></Resource></Resources>").toString(),
        kitchen, behaviour);
    // The &amp; entity comes back as "&" in the question list.
    assertEquals("['On the table?','Salt & pepper','Bread']", kitchen.getValue("quiz_Question0"));
    // A space without a presentation answers "" rather than "!ERROR".
    assertEquals("", kitchen.getValue("kitchen_Presentation"));
  }

  @Test
  public void saveXmlWritesTheWorld() throws Exception {
    Path dir = Files.createTempDirectory("world");
    // A copy of the DTD sits next to the saved file so the validating parse below can find it.
    Files.copy(Path.of("xmlfiles/Resources.dtd"), dir.resolve("Resources.dtd"), StandardCopyOption.REPLACE_EXISTING);
    File saved = dir.resolve("saved.xml").toFile();
    values.saveXML(saved.getPath());

    // The saved file is read with the GREEK charset, the same one the Jddeml stub uses to decode
    // requests.
    String xml = Files.readString(saved.toPath(), java.nio.charset.Charset.forName("GREEK"));
    assertTrue(xml.startsWith("<?xml version=\"1.0\"?>" + System.lineSeparator() + "<!DOCTYPE Resources SYSTEM \"Resources.dtd\">"));
    for (String part : new String[] {"ID=\"hall\"", "<PlaceHolder ID=\"ph2\">", "<size width=\"80\" height=\"160\"/>",
        "<Animator numOfFrames=\"2\" loop=\"FALSE\">", "<Answer>Yes</Answer>", "<text>Mind the guard</text>"})
      assertTrue(part, xml.contains(part));
    // statue is a loaded value (statue_type answers "npc"), yet nothing about it is written.
    assertFalse(xml.contains("statue"));

    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setValidating(true);
    // DefaultHandler ignores validity errors, so this handler rethrows them to make an invalid
    // file fail the test.
    factory.newSAXParser().parse(saved, new DefaultHandler() {
      public void error(SAXParseException e) throws SAXParseException {
        throw e;
      }
    });
  }
}
