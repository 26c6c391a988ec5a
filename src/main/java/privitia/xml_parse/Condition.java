/*
 * Evaluates rules of the form leftVar operator rightVar against integer variables in
 * BehaviourRepository.REPOSITORY and runs one of two assignment strings through Assign.doAssign.
 * checkCondition returns -1 at once if the left variable has not changed. Otherwise it works out
 * the right side, either as a literal or as another variable combined with a literal, and compares
 * the two. doCondition maps that -1, 1 or 0 to no action, the true branch or the false branch.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Condition implements Serializable, Constants
{
    protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
    /**
     * leftVar names a repository variable. rightVar is either an integer literal such as "-5" or a
     * variable name, one of + - * / ^ and an integer literal. trueCase and falseCase are passed to
     * Assign.doAssign.
     */
    public String   leftVar = new String();
    public String   rightVar = new String();
    public String   operator = new String();
    public String   trueCase = new String();
    public String   falseCase = new String();

    // Returns -1 if the variable has not changed, 1 if the condition holds, 0 otherwise.
    public static int checkCondition(String leftVar,
                                     String operator,
                                     String rightVar) throws BadConditionException
    {
        Variable var = BehaviourRepository.REPOSITORY.getVariable(leftVar);

        int varValue;
        // Only a set changed flag lets the test run; otherwise -1 is returned before rightVar is
        // parsed, so a malformed right side raises nothing until the variable changes.
        if (! var.changed)
            return -1;

        // Delimiters are returned as tokens, so "speed+3" gives ["speed", "+", "3"]. Only the
        // first three tokens are kept, and "#" marks a missing part. A sign stays with its
        // number, so "-5" gives ["-5"] and "speed*-2" gives ["speed", "*", "-2"].
        StringTokenizer stk = new StringTokenizer(rightVar,"+-*/^",true);
        String[] rightParts = new String[]{"#","#","#"};
        for (int i=0; stk.hasMoreTokens() && i<=2; i++) {
            rightParts[i] = stk.nextToken();
            // a "-" where an operand is due is the sign of the number that follows
            if (i != 1 && rightParts[i].equals("-") && stk.hasMoreTokens())
                rightParts[i] += stk.nextToken();
        }

        String symbol = rightParts[1];

        int res = -1;
        try
        {
            // With no operator, symbol is "#" and the right side is read as a number.
            if ("+-*/^".indexOf(symbol) != -1)
            {
                // The first part is read as a variable name, so with rightVar "speed+3" and speed
                // at 4, res is 7; a "^" also reaches this lookup but then leaves through return 0.
                Variable var2 = BehaviourRepository.REPOSITORY.getVariable(rightParts[0]);

                // Each arithmetic branch parses the third part, so "speed+" leaves "#" there and
                // fails with NumberFormatException. "/" truncates, as in "speed/2" with speed at 7
                // giving 3, and a literal 0 divisor throws ArithmeticException, which the catch
                // below does not take.
                if (symbol.trim().equals("+"))
                    res = var2.value + Integer.parseInt(rightParts[2]);
                else if (symbol.trim().equals("-"))
                    res = var2.value - Integer.parseInt(rightParts[2]);
                else if (symbol.trim().equals("*"))
                    res = var2.value * Integer.parseInt(rightParts[2]);
                else if (symbol.trim().equals("/"))
                    res = var2.value / Integer.parseInt(rightParts[2]);
                else
                     return 0;
            }
            else
                res = Integer.parseInt(rightParts[0]);

            varValue = var.value;

            // With var at 7, ">=" and res 7, the result is 1; an operator matched by none of the
            // tests below falls through to return 0.
            if (operator.trim().equalsIgnoreCase("="))
                 return ((varValue==res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase(">"))
                 return ((varValue>res)? 1 : 0);
            if (operator.trim().equalsIgnoreCase("<"))
                return ((varValue<res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase(">="))
                return ((varValue>=res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase("<="))
                return ((varValue<=res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase("!="))
                 return ((varValue!=res)? 1 : 0);
        }
        catch(NumberFormatException nfex)
        {
            // Besides a missing third part, a bare variable name with no operator such as "speed",
            // or an empty rightVar, lands here, since the first part then goes to
            // Integer.parseInt.
            Utilities.handleException(nfex);
            throw new BadConditionException("Can not check Condition: " + leftVar + operator + rightVar);
        }

        return 0;
    }

    public static boolean doCondition(Condition cond) throws BadConditionException,
                                                                BadAssignException
    {
        int checkResult = checkCondition(cond.leftVar, cond.operator, cond.rightVar);
        // -1 means the variable has not changed, which counts as success with no assignment made.
        if (checkResult == -1)
            return true;

        // trueCase always goes to Assign.doAssign and its result is returned; only the false
        // branch can be skipped, when falseCase trimmed equals NULL in any case, and then true is
        // returned.
        if (checkResult == 1) // true condition
                return Assign.doAssign(cond.trueCase);
        else // false condition
            if (! cond.falseCase.trim().equalsIgnoreCase("NULL"))
                return Assign.doAssign(cond.falseCase);

        return true;
    }

    // Returns -1 if the variable has not changed, 1 if the condition holds, 0 otherwise.
    public int checkCondition() throws BadConditionException
    {
        // Evaluates exactly like the static checkCondition, taking leftVar, operator and rightVar
        // from this object.
        Variable var = BehaviourRepository.REPOSITORY.getVariable(leftVar);

        int varValue;
        if (! var.changed)
            return -1;

        StringTokenizer stk = new StringTokenizer(rightVar,"+-*/^",true);
        String[] rightParts = new String[]{"#","#","#"};
        for (int i=0; stk.hasMoreTokens() && i<=2; i++) {
            rightParts[i] = stk.nextToken();
            // a "-" where an operand is due is the sign of the number that follows
            if (i != 1 && rightParts[i].equals("-") && stk.hasMoreTokens())
                rightParts[i] += stk.nextToken();
        }

        String symbol = rightParts[1];

        int res = -1;
        try
        {
            if ("+-*/^".indexOf(symbol) != -1)
            {
                Variable var2 = BehaviourRepository.REPOSITORY.getVariable(rightParts[0]);

                if (symbol.trim().equals("+"))
                    res = var2.value + Integer.parseInt(rightParts[2]);
                else if (symbol.trim().equals("-"))
                    res = var2.value - Integer.parseInt(rightParts[2]);
                else if (symbol.trim().equals("*"))
                    res = var2.value * Integer.parseInt(rightParts[2]);
                else if (symbol.trim().equals("/"))
                    res = var2.value / Integer.parseInt(rightParts[2]);
                else
                     return 0;
            }
            else
                res = Integer.parseInt(rightParts[0]);

            varValue = var.value;

            if (operator.trim().equalsIgnoreCase("="))
                 return ((varValue==res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase(">"))
                 return ((varValue>res)? 1 : 0);
            if (operator.trim().equalsIgnoreCase("<"))
                return ((varValue<res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase(">="))
                return ((varValue>=res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase("<="))
                return ((varValue<=res)? 1 : 0);

            if (operator.trim().equalsIgnoreCase("!="))
                 return ((varValue!=res)? 1 : 0);
        }
        catch(NumberFormatException nfex)
        {
            Utilities.handleException(nfex);
            throw new BadConditionException("Can not check Condition: " + leftVar + operator + rightVar);
        }

        return 0;
    }

    public boolean doCondition() throws BadConditionException,
                                        BadAssignException
    {
        // Uses the static checkCondition with this object's fields rather than the instance one;
        // both give the same result.
        int checkResult = checkCondition(leftVar, operator, rightVar);
        if (checkResult == -1)
            return true;

        if (checkResult == 1) // true condition
                return Assign.doAssign(trueCase);
        else // false condition
            if (! falseCase.trim().equalsIgnoreCase("NULL"))
                return Assign.doAssign(falseCase);

        return true;
    }
    public Condition copy()
    {
        // Returns a new Condition whose five fields hold equal strings, so either object's fields
        // can be reassigned without affecting the other.
        Condition result = new Condition();
        result.leftVar = new String(leftVar);
        result.rightVar = new String(rightVar);
        result.operator = new String(operator);
        result.trueCase = new String(trueCase);
        result.falseCase = new String(falseCase);
        return result;
    }
}
