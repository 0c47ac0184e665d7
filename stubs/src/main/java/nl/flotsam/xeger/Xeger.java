package nl.flotsam.xeger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dk.brics.automaton.Automaton;
import dk.brics.automaton.RegExp;
import dk.brics.automaton.State;
import dk.brics.automaton.Transition;

/**
 * Stand-in for the xeger library (nl.flotsam:xeger, not served by Maven Central), written from its
 * caller org.briratix.tools.Xeger: a random string that the regular expression matches. The
 * expression (dk.brics.automaton syntax) becomes an automaton; the string is a random walk from
 * its initial state, which may stop at any accepting state.
 */
public class Xeger {
    private final Automaton automaton;
    private final Random random = new Random();

    public Xeger(String regex) {
        this.automaton = new RegExp(regex).toAutomaton();
    }

    public String generate() {
        StringBuilder sb = new StringBuilder();
        State state = automaton.getInitialState();
        while (true) {
            List<Transition> transitions = new ArrayList<>(state.getTransitions());
            int choices = transitions.size() + (state.isAccept() ? 1 : 0);
            if (choices == 0) {
                throw new IllegalArgumentException("the expression matches no string");
            }
            int pick = random.nextInt(choices);
            if (pick == transitions.size()) {
                return sb.toString();
            }
            Transition t = transitions.get(pick);
            sb.append((char) (t.getMin() + random.nextInt(t.getMax() - t.getMin() + 1)));
            state = t.getDest();
        }
    }
}
