/*
 * Holds one problem set, fixed at construction; the class offers no way to replace it.
 */
package education;

import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;

public class ProblemSetHolder
{
    private EduProblemSet problemSet;

    public ProblemSetHolder(EduProblemSet problemSet)
    {
        this.problemSet = problemSet;
    }

    public EduProblemSet getProblemSet()
    {
        return problemSet;
    }
}
