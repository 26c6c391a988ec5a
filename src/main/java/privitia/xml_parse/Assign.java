/*
 * Evaluates assignment strings against the variables held by the shared behaviour repository. A
 * right side is either a single integer or dotted variable reference, or a two-operand expression
 * with + - * or /. A client-side repository also pushes each selected variable it changes to the
 * DDE server. The one-argument form splits "var=expr" or dispatches the LOAD, DELETE and SOUND
 * commands.
 */
package privitia.xml_parse;

import privitia.Main;
import privitia.utils.Utilities;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Assign implements Serializable
{
   protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
   public String variable;
   public String value;

   public Assign() {
      variable = new String();
      value = new String();
   }
   public static boolean doAssign(String variableName, String value) throws BadAssignException {
      // Operators come back as tokens, so "a.x + 5" gives "a.x", "+", "5". Only three tokens are
      // kept, and "#" marks unfilled slots. A "-" where an operand is due is the sign of the
      // number that follows: "-5" and "a.x*-2" keep -5 and -2 whole.
      StringTokenizer st = new StringTokenizer(value,"+-*/^",true);
      String[] data = new String[]{"#","#","#"};
      int i = 0;
      logCat.debug("Assign: variable:" + variableName + "=" + value);
      // Tokens past the third are dropped, so "a.x+1+2" is evaluated as a.x+1.
      while (st.hasMoreTokens() && i<=2) {
         String dataText = st.nextToken();
         if (i != 1 && dataText.trim().equals("-") && st.hasMoreTokens())
            dataText += st.nextToken();
         data[i] = dataText.trim();
         i++;
      }
      int operationIndex = 1;
      int operand1index = 0;
      int operand2index = 2;

      // The target is looked up before parsing; if the repository returns null, the later field
      // writes throw NullPointerException, which is not caught here.
      Variable var = BehaviourRepository.REPOSITORY.getVariable(variableName);
      try {
         // With a single operand, data[1] stays "#", which is not in the operator string, so the
         // plain-value branch runs.
         if ("+-*/^".indexOf(data[operationIndex])!=-1) {
            // VARIABLE = data[operand1index] data[operationIndex] data[operand2index]
            // The second operand is first tried as an integer; otherwise it must be a
            // dotted variable reference, else the NumberFormatException is rethrown
            Variable operand1 = BehaviourRepository.REPOSITORY.getVariable(data[operand1index]);
            int dataValue2;
            try {
               // For "a.x+5" the second operand parses as 5. For "a.x+b.y" parsing fails and b.y
               // is looked up because it has a dot past position 0. For "a.x+b" the exception is
               // rethrown and becomes a BadAssignException.
               dataValue2 = Integer.parseInt(data[operand2index]);
            }
            catch (NumberFormatException e) {
               if (data[operand2index].indexOf(".")>0) {
                  Variable operand2 = BehaviourRepository.REPOSITORY.getVariable(data[operand2index]);
                  dataValue2 = operand2.value;
               }
               else
                  throw e;
            }
            logCat.debug("Assign: " + var.name + "=" + operand1.value + data[operationIndex] +
                               dataValue2);
            // "^" passes the operator check but matches none of these branches, so the method
            // returns false and leaves the variable unmarked. Division is integer division, and a
            // zero divisor throws ArithmeticException, which is not caught here.
            if (data[operationIndex].trim().equals("+"))
               var.value = operand1.value + dataValue2;
            else if (data[operationIndex].trim().equals("-"))
               var.value = operand1.value - dataValue2;
            else if (data[operationIndex].trim().equals("*"))
               var.value = operand1.value * dataValue2;
            else if (data[operationIndex].trim().equals("/"))
               var.value = operand1.value / dataValue2;
            else
               return false;
         }
         else { // here only integers or dotted variable references are accepted
            int dataValue1;
            try {
               // "7" sets 7, "-3" sets -3 and "a.x" copies a.x's value. A name without a dot, or
               // with the dot first, fails.
               dataValue1 = Integer.parseInt(data[operand1index]);
            }
            catch (NumberFormatException e) {
               if (data[operand1index].indexOf(".")>0) {
                  Variable operand1 = BehaviourRepository.REPOSITORY.getVariable(data[operand1index]);
                  dataValue1 = operand1.value;
               }
               else
                  throw e;
            }
            logCat.debug("Assign: " + var.name + "=" + dataValue1);
            var.value = dataValue1;
         }
         logCat.debug("Assign: after " + var.name + " =" + var.value);
         // The changed flag stays true until BehaviourRepository.reevaluateVariables clears it
         // after the condition passes.
         var.changed = true;
         if (!BehaviourRepository.REPOSITORY.isServerRepository() && var.selected) {
            Main.ddeServer.enQueue("VAR",var.toString()+"_"+var.value);
         }
      }
      catch (NumberFormatException e) {
         Utilities.handleException(e);
         throw new BadAssignException("Can not do Assignement: " + variableName + ":=" + value);
      }
      return true;
   }
   public static boolean doAssign(String value) throws BadAssignException {
      int charPos;
      // An "=" must be present and not last, so "x=" falls through to the command checks.
      if ((charPos = value.indexOf("="))!=-1 && charPos<value.length()-1) {
         String var = value.substring(0,charPos);
         String val = value.substring(charPos+1);
         return doAssign(var,val);
      }
      // Keywords match in any case, but the argument is taken after the keyword plus one space:
      // "LOAD Box" loads "Box". Any other string throws BadAssignException.
      if (value.regionMatches(true,0, "LOAD",0,"LOAD".length())) {
         BehaviourRepository.REPOSITORY.load(value.substring("LOAD ".length()));
         return true;
      }
      if (value.regionMatches(true,0, "DELETE",0,"DELETE".length())) {
         BehaviourRepository.REPOSITORY.delete(value.substring("DELETE ".length()));
         return true;
      }
      if (value.regionMatches(true,0, "SOUND",0,"SOUND".length())) {
         BehaviourRepository.REPOSITORY.playSound(value.substring("SOUND ".length()));
         return true;
      }
      throw new BadAssignException("Can not do Assignement: " + value);
   }
   public boolean doAssign() throws BadAssignException {
      return doAssign(this.variable,this.value);
   }
   public Assign copy() {
      Assign newAssign = new Assign();
      newAssign.variable = new String(this.variable);
      newAssign.value = new String(this.value);
      return newAssign;
   }
};
