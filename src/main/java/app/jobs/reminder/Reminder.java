/*
 * Holds one reminder's id, trigger time in epoch milliseconds and job id, ordered by time only,
 * and converts to and from an "id/time/jobId" string for storage in preferences.
 */
package app.jobs.reminder;

public class Reminder implements Comparable<Reminder> {
	private final int id;
	private final long time;
	private int jobId;

	Reminder(int id, long time) {
		// A job id of -1 marks a reminder that has not been scheduled yet.
		this(id, time, -1);
	}

	private Reminder(int id, long time, int jobId) {
		this.id = id;
		this.time = time;
		this.jobId = jobId;
	}

	private static int compare(long x, long y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	static Reminder parse(String serialized) {
		String[] parts = serialized.split("/");
		// A string without exactly three slash-separated parts yields null; non-numeric parts make
		// parseInt or parseLong throw NumberFormatException.
		if (parts.length != 3) {
			return null;
		}
		
		return new Reminder(Integer.parseInt(parts[0]), Long.parseLong(parts[1]), Integer.parseInt(parts[2]));
	}

	public int getId() {
		return id;
	}

	@Override
	public int compareTo(Reminder other) {
		return compare(this.time, other.time);
	}

	void setJobId(int jobId) {
		this.jobId = jobId;
	}

	int getJobId() {
		return jobId;
	}

	public long getTime() {
		return time;
	}

	String serialize() {
		return id + "/" + time + "/" + jobId;
	}
}
