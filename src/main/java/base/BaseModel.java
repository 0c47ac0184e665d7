package base;

import java.io.Serializable;

/**
 * Base of the app's models; Serializable so that a model can travel in an Intent extra.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
