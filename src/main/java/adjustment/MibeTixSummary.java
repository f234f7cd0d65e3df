package adjustment;

/**
 * A transfer-type filter choice of the bills tab: its name and its id (1 plain, 2 all transfers,
 * 3 internal, 4 external; see MibeTixFilterTypeAdapter).
 */
public class MibeTixSummary {
	private final String name;
	private final int id;

	public MibeTixSummary(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
