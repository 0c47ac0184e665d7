package nl.flotsam.xeger;

import java.util.List;
import java.util.Random;

import dk.brics.automaton.Automaton;
import dk.brics.automaton.RegExp;
import dk.brics.automaton.State;
import dk.brics.automaton.Transition;

/**
 * Stand-in for the xeger library (nl.flotsam.xeger.Xeger), which Maven Central does not serve.
 * Written from its one caller, org.briratix.tools.Xeger: builds an automaton of the regular
 * expression with dk.brics.automaton and takes a random walk through it, so each call gives a
 * fresh string that the expression matches.
 */
public class Xeger {

    private final Automaton automaton;
    private final Random random = new Random();

    public Xeger(String regex) {
        // NONE: '@', '&', '~', '#', '<' and '>' are plain characters, as in java.util.regex.
        this.automaton = new RegExp(regex, RegExp.NONE).toAutomaton();
    }

    public String generate() {
        StringBuilder sb = new StringBuilder();
        State state = automaton.getInitialState();
        while (true) {
            List<Transition> transitions = state.getSortedTransitions(false);
            if (transitions.isEmpty()) {
                break;
            }
            // An accepting state ends the string with the same chance as each way on.
            if (state.isAccept() && random.nextInt(transitions.size() + 1) == 0) {
                break;
            }
            Transition t = transitions.get(random.nextInt(transitions.size()));
            sb.append((char) (t.getMin() + random.nextInt(t.getMax() - t.getMin() + 1)));
            state = t.getDest();
        }
        return sb.toString();
    }
}
