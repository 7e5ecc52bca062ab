/*
 * Describes a sequencer state as text: its toString, lower-cased, inside "state: '...'".
 */
package app.ads;

final class StateDescription extends Describable {

	private final Sequencer.SequencerState state;

	StateDescription(Sequencer.SequencerState state) {
		this.state = state;
	}

	@Override
	public final String describe() {
		return "state: '" + state.toString().toLowerCase() + "'";
	}

}
