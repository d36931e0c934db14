package bet;

/**
 * Only named by Root; it holds nothing.
 */
public class Scores {
}
