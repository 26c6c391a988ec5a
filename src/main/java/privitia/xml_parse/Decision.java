/*
 * Tests whether the repository variable named by leftVar stands in the relation given by operator
 * to rightVar, where rightVar is a literal integer or a variable combined with a literal. getValue
 * follows the same steps as Condition's check: it returns -1 when the variable has not changed and
 * otherwise 1 or 0. Unparsable parts are reported as BadConditionException, and unlike Condition
 * it triggers no assignment.
 */
package privitia.xml_parse;

import privitia.utils.Constants;
import privitia.utils.Utilities;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Decision implements Serializable, Constants
{
    protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
    public String   leftVar = new String();
    public String   operator = new String();
    public String   rightVar = new String();

    // Returns -1 if the variable has not changed, 1 if the decision holds, 0 otherwise.
    public int getValue() throws BadConditionException
    {
        Variable var = BehaviourRepository.REPOSITORY.getVariable(leftVar);

        int varValue;
        // Returning -1 here happens before rightVar is checked, so parse errors surface only once
        // the variable is marked changed.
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
            // With x at 10 and rightVar "x-4", res is 6, so operator "<" with leftVar at 5 returns
            // 1; "^" returns 0 after the lookup, and a zero divisor throws ArithmeticException.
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

            // An operator outside the six listed, after trimming, ends at return 0.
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
    public Decision copy()
    {
        // New Decision with equal strings in all three fields.
        Decision result = new Decision();
        result.leftVar = new String(leftVar);
        result.operator = new String(operator);
        result.rightVar = new String(rightVar);
        return result;
    }
}
