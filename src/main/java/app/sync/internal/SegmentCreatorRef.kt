package app.sync.internal

/**
 * Creates a new segment with the given id that follows [prev].
 */
object SegmentCreatorRef :
    (Long, Segment?) -> Segment {
    override operator fun invoke(id: Long, prev: Segment?): Segment {
        SegmentFunctions.segmentSize
        // Segments made here always get 0 as their third constructor argument.
        return Segment(id, prev, 0)
    }
}
